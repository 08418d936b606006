/*
 * Returns the direct children of one block in the order of its subNodes, without going any deeper.
 * The root is read by uuid. Its child ids are fetched together by ObjectBox id and mapped by uuid,
 * and then subNodes is walked to restore their order.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.findById
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * 获取节点的子集集合
 */
class BlockFindDirectSubsetDbFunction(
    val uuid: String
) : Function<Box<BlockDTO>, List<BlockDTO>> {
    override fun apply(t: Box<BlockDTO>): List<BlockDTO> {
        val root = t.findById(uuid)
        // A missing root, null subNodes or no matching stored children all give an empty list.
        if (root?.subNodes != null) {
            // query sub block detail
            val children = root.subNodes?.let { uuidList: List<String> ->
                uuidList.map { it.toObjectBoxId() }.run { t.getSafe(this) }.associate { it.uuid.orEmpty() to it }
            }?.takeIf { it.isNotEmpty() } ?: return emptyList()

            // Collect sub nodes by sorted order
            val sortedChildrenList = arrayListOf<BlockDTO>()

            root.subNodes?.forEach {
                // Ids with no stored block are skipped, so the result can be shorter than
                // subNodes.
                val block = children[it]
                if (block != null) {
                    sortedChildrenList.add(block)
                }
            }

            return sortedChildrenList

        }
        return emptyList()
    }
}
