package com.next.space.cflow.editor.ui.operation

import com.zenrorel.arch.json.datastructure.ListOrEmpty

import android.text.Spannable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.block.sdk.createBlockCallable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds a link block for the pasted URL as a sibling of the given block and submits it as one
 * transaction in the current space.
 */
internal class BlockPasteOperationLinkBlockCreator(
    private val blockType: BlockType,
    private val urlSpan: Spannable,
    private val prevTextBefore: CharSequence?
) : Function<BlockDTO, ObservableSource<out TransactionResult<BlockDTO>>> {
    override fun apply(t: BlockDTO): ObservableSource<out TransactionResult<BlockDTO>> {
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            createBlockCallable {
                // The new block takes the pasted block's parent, so it lands at the same level.
                fillLinkBlock(this, blockType, t, urlSpan)
            }.flatMap { newBlock ->
                BlockPasteOperation.createOrReuseEmpty(
                    newBlock,
                    t,
                    prevTextBefore
                )
            }
        )
    }

    private fun fillLinkBlock(
        builder: CommonlyBlockBuilder,
        type: BlockType,
        prevBlock: BlockDTO,
        span: Spannable
    ) {
        builder.type = type;
        builder.parentId = prevBlock.parentId;
        val data = BlockDataDTO()
        // The whole span text becomes the link; segments are set to an empty list rather than left
        // null.
        data.link = span.toString()
        data.segments = ListOrEmpty()
        builder.data = data
    }
}
