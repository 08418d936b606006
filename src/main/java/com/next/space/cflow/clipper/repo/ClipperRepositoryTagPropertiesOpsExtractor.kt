package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryTagPropertiesOpsExtractor : Function<OpListResult<BlockDTO>, List<OperationDTO>> {
    override fun apply(it: OpListResult<BlockDTO>): List<OperationDTO> {
        // The operation list is passed through as is.
        return it.operations
    }
}
