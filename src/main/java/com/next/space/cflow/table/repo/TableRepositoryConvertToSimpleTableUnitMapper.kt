package com.next.space.cflow.table.repo

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the transaction result to Unit so the caller only sees completion.
 */
internal object TableRepositoryConvertToSimpleTableUnitMapper : Function<TransactionResult<Unit>, Unit> {
    // The transaction result is discarded
    override fun apply(it: TransactionResult<Unit>) {

    }
}
