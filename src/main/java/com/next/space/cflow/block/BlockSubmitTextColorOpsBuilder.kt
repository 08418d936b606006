package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult

internal class BlockSubmitTextColorOpsBuilder(
    private val uuid: String,
    private val textColor: Int?,
) : io.reactivex.rxjava3.functions.Function<BlockDTO, OpListResult<Unit>> {

    override fun apply(currentBlock: BlockDTO): OpListResult<Unit> {
        val list = mutableListOf<OperationDTO>()
        // The block's own text color change comes first, then the segment and child color clears
        // are appended after it.
        list.add(OpUtils.changeTextColor(uuid, textColor))
        //清除片段上的颜色
        BlockSubmit.clearSegmentsColor(currentBlock, list)
        //递归清除子节点的颜色以及片段颜色
        if (currentBlock.subNodes?.isNotEmpty() == true) BlockSubmit.recursiveClearColorAndSegmentsColor(
            currentBlock,
            list
        )
        return list.toOpListResult()
    }
}
