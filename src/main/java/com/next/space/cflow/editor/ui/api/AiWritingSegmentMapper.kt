/*
 * Turns each piece of markdown into block operations under the page whose id is
 * viewModel.tempPageId, marks them local-only, submits them as one transaction in the current
 * space and emits the same text. A continuation with a positive start position loads the existing
 * page from the database and converts from that position. Any other case creates the page block
 * first and then converts the whole markdown under it, chaining both op results.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.html.MarkdownToBlock
import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class AiWritingSegmentMapper(
    val continueWrite: Boolean,
    val startPosition: Int,
    private val viewModel: AiViewModel,
) : Function<String, ObservableSource<out String>> {
    override fun apply(content: String): ObservableSource<out String> {
        // The database branch needs both flags: a continuation with startPosition 0 still takes
        // the new-page branch.
        val observable: Observable<OpListResult<BlockDTO>> =
            if (continueWrite && startPosition > 0) {
                //从数据db 中根据 viewModel.tempPageId 获取, pageBlock 并拼接到block op中
                BlockRepository.getNoteInDb(viewModel.tempPageId)
                    .flatMap(ContinueMarkdownMapper(content, startPosition))
            } else {
                //开启新的markdown
                concatOpResult(
                    createBlockCallable {
                        // The same tempPageId is the id that the continuation branch reads back
                        // through getNoteInDb.
                        this.uuid = viewModel.tempPageId
                        this.type = BlockType.Page
                    }.flatMap(BlockOpSubmitter),
                    { result: OpListResult<BlockDTO> ->
                        MarkdownToBlock.markdownToBlockOpParent(
                            markdown = content,
                            parentBlock = result.t,
                        ).map(FirstOpResultSelector)
                    }
                )
            }
        //一切改变都在本地
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            observable.doOnNext(LocalOnlyOpMarker)
        ).map(ContentEchoMapper(content))
    }
}
