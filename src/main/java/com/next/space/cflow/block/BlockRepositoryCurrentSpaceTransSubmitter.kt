package com.next.space.cflow.block

import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Submits the operations in the workspace they were paired with.
 */
internal class BlockRepositoryCurrentSpaceTransSubmitter<T>(
    private val changeDb: Boolean,
    private val async: Boolean,
    private val isUndoRedo: Boolean,
) : Function<Pair<String, OpListResult<*>>, ObservableSource<out TransactionResult<T>>> {

    override fun apply(args: Pair<String, OpListResult<*>>): ObservableSource<out TransactionResult<T>> {
        @Suppress("UNCHECKED_CAST")
        val opResult = args.second as OpListResult<T>
        return BlockRepositorySpaceTransSubmitter<T>(args.first, changeDb, async, isUndoRedo)
            .apply(opResult)
    }
}
