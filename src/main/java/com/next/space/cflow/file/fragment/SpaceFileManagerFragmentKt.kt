@file:JvmName("SpaceFileManagerFragmentKt")

package com.next.space.cflow.file.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.FileResourceResultDTO

// Ancestors of the block, ordered from the outermost parent down to the direct parent
fun FileResourceResultDTO.pathOfBlock(block: BlockDTO): List<BlockDTO> {
    val blocks = recordMap?.blocks ?: emptyMap()
    val path: MutableList<BlockDTO> = mutableListOf()
    // A block whose parent is not in the record map yields an empty path.
    var block = blocks[block.parentId] ?: return emptyList()
    while (true) {
        // Inserting at the front builds the list outermost-first; the walk stops at the first
        // parent id missing from the map.
        path.add(0, block)
        block = blocks[block.parentId] ?: break
    }
    return path
}
