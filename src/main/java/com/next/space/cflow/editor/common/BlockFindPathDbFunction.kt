/*
 * Builds the ancestor chain of the block with the given uuid as a list, outermost first and the
 * block itself last. find climbs through parentId recursively and inserts each block on the way
 * back into an insertion-ordered map, which fixes that order. A missing block or an empty uuid
 * ends the climb.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.findById
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 *
 * <p>
 *     根据 id 返回 parent Id 路径.
 *     <li>根据 id 查找 block</li>
 *     <li>根据对应的 parent id 查询所有的 block</li>
 * </p>
 *
 */
open class BlockFindPathDbFunction(val uuid: String) :
    Function<Box<BlockDTO>, List<BlockDTO>> {
    override fun apply(t: Box<BlockDTO>): List<BlockDTO> {
        return mutableMapOf<String, BlockDTO>().let { resMap ->

            t.findById(uuid)?.let { block ->

                find(t, block.parentId ?: "", resMap)

                resMap[block.uuid ?: ""] = block
            }
            resMap.values.toList()

        }
    }

    private fun find(box: Box<BlockDTO>, uuid: String, list: MutableMap<String, BlockDTO>) {
        box.getSafe(uuid.toObjectBoxId())?.let { current ->

            if (current.uuid.isNullOrEmpty()) return

            // Stops at a block already collected, so a parent cycle cannot recurse forever.
            if (list.containsKey(current.uuid)) return

            find(box, current.parentId ?: "", list)

            list[current.uuid ?: ""] = current
        }
    }
}
