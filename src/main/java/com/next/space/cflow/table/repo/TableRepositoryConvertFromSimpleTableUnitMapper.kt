package com.next.space.cflow.table.repo

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

/**
 * Discards the transaction result so the caller only gets completion as Unit.
 */
internal object TableRepositoryConvertFromSimpleTableUnitMapper: Function<TransactionResult<Unit>, Unit> {

    override fun apply(it: TransactionResult<Unit>) {

    }
}
