package com.next.space.cflow.table.repo

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

/**
 * Maps a finished transaction to its boolean result, which may be null.
 */
object TableRepositoryUploadPropertyRecordResultMapper : Function<TransactionResult<Unit>, Boolean?> {
    override fun apply(it: TransactionResult<Unit>): Boolean? {
        return it.retBoolean
    }
}
