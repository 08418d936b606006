package com.next.space.cflow.block

import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable

import io.reactivex.rxjava3.core.ObservableSource

internal class BlockSubmitCaptionChangeOpsBuilder(
    private val uuid: String
) : io.reactivex.rxjava3.functions.Function<List<SegmentDTO>?, ObservableSource<out List<OperationDTO>>> {
    override fun apply(caption: List<SegmentDTO>?): ObservableSource<out List<OperationDTO>> {

        return BlockRepository.getNoteInDb(uuid)
            .map { currentBlock ->
                val list = mutableListOf<OperationDTO>()

                val change = caption
                val uuid = uuid

                // Change is detected by hash code, so a null caption and a changed list with the
                // same hash both count as unchanged.
                val hasChange = currentBlock.data?.caption?.hashCode() != change.hashCode()
                if (!hasChange) return@map list

                // Reached only when the caption differs from the stored one, which the non-null
                // assertion relies on; a null caption that differs throws here.
                BlockSubmit.segmentOtherChange(list, currentBlock, currentBlock.data?.caption, change!!)

                val fieldsPath = arrayListOf<String>()
                fieldsPath.add("data")
                val blockData = BlockDataDTO().apply {
                    this.caption = change
                }
                // Only the data field is sent, holding just the new caption.
                list.add(OperationDTO(uuid, ServerTable.BLOCK, fieldsPath, Command.UPDATE, blockData))

                list
            }
    }
}
