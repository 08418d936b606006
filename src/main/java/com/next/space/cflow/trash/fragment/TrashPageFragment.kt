package com.next.space.cflow.trash.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchRecordResultDTO

import kotlin.collections.emptyMap
import kotlin.collections.emptyList

/**
 * Builds the ancestor chain root first, excluding the block itself.
 */
fun SearchRecordResultDTO.pathOfBlock(block: BlockDTO): List<BlockDTO> {
    val map: Map<String, BlockDTO> = recordMap?.blocks ?: emptyMap()
    val list = ArrayList<BlockDTO>()
    // A block whose parent is absent from the map yields an empty path.
    var root: BlockDTO? = map[block.parentId] ?: return emptyList<BlockDTO>()
    // Walks upward until a parent id is not in the map, so a parent cycle would never end.
    while (root != null) {
        list.add(0, root)
        root = map[root.parentId]
    }
    return list
}
