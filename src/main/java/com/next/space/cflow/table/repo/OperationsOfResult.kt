/*
 * Adapts a result holding operations into its bare operation list, for use as an RxJava map
 * function.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Function

object OperationsOfResult : Function<OpListResult<*>, List<OperationDTO>> {
    override fun apply(t: OpListResult<*>): List<OperationDTO> {
        return t.operations
    }
}
