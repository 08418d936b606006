package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.utils.GuideHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs after the link block transaction; only the bookmark type marks a guide step done.
 */
internal class BlockPasteOperationBookmarkGuideCompleter(private val blockType: BlockType) :
    Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        if (blockType == BlockType.BOOKMARK) {
            GuideHelper.complete("09428d57-ef33-4381-80da-a619a4d3c943")
        }
    }
}
