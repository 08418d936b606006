package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.html.MarkdownToBlock

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 将续写的 markdown 从 startPosition 起转换成挂在已有 page 下的 block op.
 */
internal class ContinueMarkdownMapper(val content: String, val startPosition: Int) :
    Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    /**
     * Only used when continuing a write: the page block already exists in the db, so its markdown
     * ops are attached under it rather than under a newly created page.
     */
    override fun apply(pageBlock: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        // startPosition alone tells the converter where the new content begins.
        return MarkdownToBlock.markdownToBlockOpParent(
            markdown = content,
            parentBlock = pageBlock,
            startPosition = startPosition
        )
            .map(AiViewModelMarkdownOpResultPicker)
    }

}
