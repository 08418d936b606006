package com.next.space.cflow.table.repo

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

/**
 * Reduces a transaction result to its success flag.
 */
internal object TableRepositoryStartTimeResultMapper : Function<TransactionResult<Unit>, Boolean> {
    override fun apply(it: TransactionResult<Unit>): Boolean = it.retBoolean
}
