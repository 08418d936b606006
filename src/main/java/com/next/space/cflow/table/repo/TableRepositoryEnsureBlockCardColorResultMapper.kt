package com.next.space.cflow.table.repo

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the transaction result to its boolean flag, which may be null.
 */
internal object TableRepositoryEnsureBlockCardColorResultMapper : Function<TransactionResult<Unit>, Boolean?> {
    override fun apply(t: TransactionResult<Unit>): Boolean? {
        return t.retBoolean
    }
}
