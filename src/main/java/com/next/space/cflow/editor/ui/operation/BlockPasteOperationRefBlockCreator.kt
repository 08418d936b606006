package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceObject
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.sdk.createBlockCallable

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 作为链接引用粘贴 Block 函数
 * 创建 Ref 类型的 Block 引用
 */
internal class BlockPasteOperationRefBlockCreator(
    private val block: BlockDTO,
    private val prevTextBefore: CharSequence?
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    
    /**
     * Builds a Ref block as a sibling of prevBlock, pointing at the pasted block's uuid, then
     * hands it to the next step with the same prevBlock and prevTextBefore.
     */
    override fun apply(prevBlock: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return createBlockCallable {
            parentId = prevBlock.parentId
            type = BlockType.Ref
            data = BlockDataDTO().apply {
                // Pages and any unlisted type show as a page link; PDF annotations show as images.
                display = when (block.type) {
                    BlockType.Page -> ReferenceType.LINK_PAGE
                    // A file keeps its own display setting and falls back to File only when that
                    // setting is null.
                    BlockType.FILE -> block.data?.display ?: ReferenceType.File
                    BlockType.PDF_ANNOTATION -> ReferenceType.Image
                    else -> ReferenceType.LINK_PAGE
                }
                ref = ReferenceObject().apply {
                    uuid = block.uuid
                }
            }
        }.flatMap(BlockPasteOperationRefBlockPlacer(prevBlock, prevTextBefore))
    }
}
