package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe

import io.objectbox.Box

internal class BlockSubmitCancelLinkOpsBuilder(
    private val uuid: String,
    private val pageId: String
) :
    io.reactivex.rxjava3.functions.Function<Box<BlockDTO>, MutableList<OperationDTO>> {

    override fun apply(box: Box<BlockDTO>): MutableList<OperationDTO> {
        // Both blocks are looked up by the murmur hash of their id; a missing one throws instead
        // of returning an empty list.
        val pageDto = box.getSafe(uuid.toMurmurHash()) ?: throw RuntimeException()
        val pageSourceDto = box.getSafe(pageId.toMurmurHash()) ?: throw RuntimeException()
        val result = mutableListOf<OperationDTO>()
        // A Ref block is turned back into a TEXT block that takes on the source page's segments,
        // sent as one full-block update.
        if (pageDto.type == BlockType.Ref) {
            pageDto.type = BlockType.TEXT
            pageDto.data?.segments = pageSourceDto.data?.segments
            result.add(OperationDTO(uuid, ServerTable.BLOCK, command = Command.UPDATE, args = pageDto))
        } else {
            // Other blocks keep their type; only link segments that point at the source page are
            // turned into text, in the block data.
            BlockSubmit.segmentLinkToText(
                uuid,
                arrayListOf("data", "segments"),
                pageDto.data?.segments,
                pageSourceDto
            )?.apply { result.add(this) }
            pageDto.data?.collectionProperties?.apply {
                // Each collection property value is converted too, with its key at the end of the
                // field path; no operation is added where nothing changed.
                entries.forEach { entry ->
                    BlockSubmit.segmentLinkToText(
                        uuid,
                        arrayListOf("data", "collectionProperties", entry.key),
                        entry.value,
                        pageSourceDto
                    )?.apply { result.add(this) }
                }
            }

        }
        return result
    }
}
