package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Submits the built operations as one transaction in the block's space; a block without a space id
 * fails here with a null-pointer error.
 */
object TableRepositoryPropertyOpsSubmitter :
    Function<OpListResult<BlockDTO>, ObservableSource<out Boolean?>?> {
    override fun apply(t: OpListResult<BlockDTO>): ObservableSource<out Boolean?> {
        return BlockRepository.submitAsTrans(t.operations, t.t.spaceId!!)
    }
}
