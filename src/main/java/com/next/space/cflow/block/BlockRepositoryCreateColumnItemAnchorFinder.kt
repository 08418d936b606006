package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType

import io.reactivex.rxjava3.functions.Function

class BlockRepositoryCreateColumnItemAnchorFinder(private val createNestedColumn: Boolean) : Function<List<BlockDTO>, BlockDTO> {
    override fun apply(path: List<BlockDTO>): BlockDTO {
        // search backwards for the nearest column item, skipping the root
        val start = if (createNestedColumn) path.lastIndex - 1 else 1
        val columnItem = (path.lastIndex downTo start)
            .firstOrNull { path[it].type == BlockType.ColumnItem }
            ?.let { path[it] }
        // With no column item found, the deepest path entry is returned; an empty path throws
        // here.
        return columnItem ?: path.last()

    }
}
