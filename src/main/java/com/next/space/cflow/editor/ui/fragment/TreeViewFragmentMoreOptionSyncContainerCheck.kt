package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

/**
 * Tells whether the block itself or any block in the list is a sync container.
 */
internal class TreeViewFragmentMoreOptionSyncContainerCheck(
    private val blockDTO: BlockDTO,
) : Function<List<BlockDTO>, Boolean> {
    override fun apply(blockList: List<BlockDTO>): Boolean {
        // The block's own type is checked first. The list is scanned only if that check fails.
        var isSyncContainer = blockDTO.type === BlockType.SYNC_CONTAINER
        if (!isSyncContainer) {
            // Stops at the first match. An empty list leaves the result as the block's own check.
            for (i in blockList.indices) {
                if (blockList[i].type === BlockType.SYNC_CONTAINER) {
                    isSyncContainer = true
                    break
                }
            }
        }
        return isSyncContainer
    }
}
