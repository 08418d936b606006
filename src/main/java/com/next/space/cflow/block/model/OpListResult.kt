/*
 * Pairs a list of operations with one extra value of type T.
 */
package com.next.space.cflow.block.model

import com.next.space.block.request.OperationDTO

data class OpListResult<T>(
    val operations: List<OperationDTO>,
    var t: T
)
