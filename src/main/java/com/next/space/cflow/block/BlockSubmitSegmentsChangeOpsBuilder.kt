package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.OperationDTO

import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitSegmentsChangeOpsBuilder(
    private val doNotCompare: Boolean,
    private val segments: List<SegmentDTO>,
    private val uuid: String
) : Function<BlockDTO, List<OperationDTO>> {

    override fun apply(currentBlock: BlockDTO): List<OperationDTO> {
        val list = mutableListOf<OperationDTO>()

        // Equal segments end with no operations unless doNotCompare forces the write.
        val needStop = !doNotCompare && currentBlock.data?.segments == segments

        if (needStop) {
            return list
        }

        // Related changes worked out from the old and new segments go before the segment update
        // itself.
        BlockSubmit.segmentOtherChange(list, currentBlock, currentBlock.data?.segments, segments)
        list.add(OpUtils.changeSegments(uuid, segments))

        return list
    }
}
