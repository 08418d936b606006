package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

/**
 * Reports whether the block or any block in the list is a sync container.
 */
internal class TreeViewFragmentDeleteNodeSyncContainerCheck(
    private val blockDTO: BlockDTO
) : Function<List<BlockDTO>, Boolean> {

    override fun apply(blockList: List<BlockDTO>): Boolean {
        // An empty list is false unless blockDTO itself is a sync container.
        return blockDTO.type == BlockType.SYNC_CONTAINER || blockList.indexOfFirst { it.type == BlockType.SYNC_CONTAINER } >= 0
    }
}
