/*
 * Collects blocks under a page whose local commit failed. The base editor search runs with
 * toggle-closed and embed-type children included, and nav pages always have their sub nodes
 * searched.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isNavPage
import io.objectbox.Box

/**
 * 查找未提交的blocks
 */
class BlockFindChildrenForResyncPage(uuid:String):BlockFindChidrenForEditorDbFunction(
    uuid = uuid,
    limit = Long.MAX_VALUE,
    queryToggleClosedChild = true,
    queryEmbedTypeChild = true
) {
    override fun shouldFindSubNode(
        block: BlockDTO,
        isCurrent: Boolean,
        box: Box<BlockDTO>
    ): Boolean {
        if (block.isNavPage) {
            return true
        } else {
            return super.shouldFindSubNode(block, isCurrent, box)
        }
    }

    override fun apply(t: Box<BlockDTO>): List<BlockDTO> {
        // Only blocks whose flag is exactly true are kept; null counts as not failed.
        return super.apply(t).toMutableList().filter { it._localCommitFailed == true }.toMutableList()
    }
}
