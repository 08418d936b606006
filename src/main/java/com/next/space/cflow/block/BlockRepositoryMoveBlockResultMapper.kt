package com.next.space.cflow.block

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

/**
 * Passes the transaction's retBoolean through unchanged, so the result can be null.
 */
internal object BlockRepositoryMoveBlockResultMapper : Function<TransactionResult<Unit>, Boolean?> {
    override fun apply(result: TransactionResult<Unit>): Boolean? {
        return result.retBoolean
    }
}
