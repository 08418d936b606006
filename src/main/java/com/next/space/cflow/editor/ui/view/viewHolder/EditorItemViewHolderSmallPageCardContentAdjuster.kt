package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.mindMapPagePreview
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isMindMap
import com.next.space.cflow.arch.utils.isTable
import io.reactivex.rxjava3.functions.Function

/**
 * Rewrites the card's content: a table collapses to the ref block alone, a mind map gets the ref
 * block prepended to the original list, and anything else passes through unchanged.
 */
internal object EditorItemViewHolderSmallPageCardContentAdjuster : Function<Pair<BlockDTO, List<BlockDTO>>, Pair<BlockDTO, List<BlockDTO>>> {
    override fun apply(pair: Pair<BlockDTO, List<BlockDTO>>): Pair<BlockDTO, List<BlockDTO>> {
        val (refBlock, list) = pair

        var blockList = list

        //表格直接显示CollectionView
        if (refBlock.type.isTable()) {
            // This mutates the caller's refBlock in place, so later stages see COLLECTION_VIEW
            // rather than the original table type.
            refBlock.type = BlockType.COLLECTION_VIEW

            blockList = listOf(refBlock)
        }

        //思维导图直接显示
        else if (refBlock.type?.isMindMap() == true) {
            refBlock.type = BlockType.MIND_MAP
            refBlock.mindMapPagePreview = true

            // The list must be mutable because list is appended after refBlock, keeping refBlock
            // first.
            blockList = mutableListOf(refBlock)
            blockList.addAll(list)
        }

        return Pair(refBlock, blockList)
    }

}
