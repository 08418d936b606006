package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Function

internal class ExportPdfAnnotationFragmentNewPageResultBuilder(
    val result: OpListResult<BlockDTO>,
    val dataDTO: BlockDataDTO
) : Function<List<OperationDTO>, OpListResult<BlockDTO>> {
    /**
     * Mutates the captured block's data in place, then wraps it with the newly built operation
     * list so both travel together.
     */
    override fun apply(opList: List<OperationDTO>): OpListResult<BlockDTO> {
        result.t.data = dataDTO
        return OpListResult(opList, result.t)
    }
}
