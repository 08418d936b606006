package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryUpdateTableTagPropertiesClosure : Function<OpListResult<BlockDTO>, List<OperationDTO>> {
    override fun apply(it: OpListResult<BlockDTO>): List<OperationDTO> {
        // Unchecked cast: the operation list is passed through as is, so a wrong element type
        // fails only later when the operations are used.
        return it.operations as List<OperationDTO>
    }
}
