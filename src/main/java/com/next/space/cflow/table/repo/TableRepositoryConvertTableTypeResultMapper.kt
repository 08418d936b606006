package com.next.space.cflow.table.repo

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

internal object TableRepositoryConvertTableTypeResultMapper : Function<TransactionResult<Unit>, Boolean> {
    /**
     * Maps a finished transaction to its retBoolean flag, which may be null.
     */
    override fun apply(it: TransactionResult<Unit>): Boolean? {
        return it.retBoolean
    }
}
