package com.next.space.cflow.block

import com.next.space.cflow.block.BlockRepository.submitAsTrans
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Sends the operations as one transaction of [spaceId] and pairs the outcome with the result value.
 */
internal class BlockRepositorySpaceTransSubmitter<T>(
    private val spaceId: String,
    private val changeDb: Boolean,
    private val async: Boolean,
    private val isUndoRedo: Boolean,
) : Function<OpListResult<T>, ObservableSource<out TransactionResult<T>>> {

    override fun apply(opResult: OpListResult<T>): ObservableSource<out TransactionResult<T>> =
        opResult.operations
            .submitAsTrans(spaceId, changeDb, async, isUndoRedo)
            .map { TransactionResult(it, opResult.t) }
}
