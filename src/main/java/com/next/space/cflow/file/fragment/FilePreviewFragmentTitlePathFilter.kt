package com.next.space.cflow.file.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType

import io.reactivex.rxjava3.functions.Function

/**
 * Keeps only page, folder, file and collection view blocks for the title path, in input order. An
 * empty input gives an empty list.
 */
internal object FilePreviewFragmentTitlePathFilter : Function<List<BlockDTO>, List<BlockDTO>> {
    override fun apply(list: List<BlockDTO>): List<BlockDTO> {
        val linkedList = ArrayList<BlockDTO>()
        for (blockDTO in list) {
            if (blockDTO.type === BlockType.Page || blockDTO.type === BlockType.Folder || blockDTO.type === BlockType.FILE || blockDTO.type === BlockType.COLLECTION_VIEW_PAGE || blockDTO.type === BlockType.COLLECTION_VIEW) {
                linkedList.add(blockDTO)
            }
        }
        return linkedList
    }
}
