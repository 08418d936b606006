package com.next.space.cflow.block.model

/**
 * Pairs a boolean outcome with a result value of type T.
 */
data class TransactionResult<T>(
    val retBoolean:Boolean,
    val t:T
)
