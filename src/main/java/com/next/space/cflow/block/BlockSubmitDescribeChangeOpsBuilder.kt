package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable

import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitDescribeChangeOpsBuilder(private val describe: List<SegmentDTO>, private val uuid: String) :
    Function<BlockDTO, List<OperationDTO>> {

    override fun apply(it: BlockDTO): List<OperationDTO> {
        val list = mutableListOf<OperationDTO>()
        val change = describe
        val uuid = uuid

        // Compared by hash code: equal hashes are treated as no change and yield an empty list.
        val hasChange = it.data?.description?.hashCode() != change.hashCode()
        if (!hasChange) return list


        val fieldsPath = arrayListOf<String>()
        fieldsPath.add("data")
        val blockData = BlockDataDTO().apply {
            description = change
        }

        // Only the data field is sent, holding just the new description.
        list.add(OperationDTO(uuid, ServerTable.BLOCK, fieldsPath, Command.UPDATE, blockData))
        return list
    }
}
