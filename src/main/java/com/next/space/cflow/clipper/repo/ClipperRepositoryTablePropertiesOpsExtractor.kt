/*
 * Keeps only the operations of a table property result and drops its TablePropertyAndSchema value,
 * so later steps handle a plain operation list.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.table.model.TablePropertyAndSchema

import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryTablePropertiesOpsExtractor :
    Function<OpListResult<TablePropertyAndSchema>, List<OperationDTO>> {
    override fun apply(it: OpListResult<TablePropertyAndSchema>): List<OperationDTO> {
        return it.operations
    }
}
