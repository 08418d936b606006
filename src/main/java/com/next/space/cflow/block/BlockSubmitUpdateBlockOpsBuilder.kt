package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import io.reactivex.rxjava3.functions.Function

class BlockSubmitUpdateBlockOpsBuilder(private val blockDTO: BlockDTO) :
    Function<BlockDTO, List<OperationDTO>> {
    /**
     * The argument is ignored; the block from the constructor is used.
     */
    override fun apply(it: BlockDTO): List<OperationDTO> {
        // Type-change operations come first, then the full block update is appended last.
        val opList = OpUtils.onTypeChangeOpList(blockDTO).toMutableList()
        opList.add(OpUtils.updateBlock(blockDTO))
        return opList
    }

}
