/*
 * Maps a chosen template block to the stream that applies it. When the shared target page id is
 * set, the target page is read from the database; if that page has no title, the template's
 * segments are first written onto it, and then TemplateOperation copies the template into that
 * page. When no target id is set, a new sub-page is created from the template, and the stream
 * emits the new page's id.
 */
package com.next.space.cflow.template.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.template.ui.operation.TemplateOperation

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TemplateDisplayFragmentTemplateApplier(
    private val fragment: TemplateDisplayFragment,
) : Function<BlockDTO, ObservableSource<*>> {
    override fun apply(templateBlock: BlockDTO): ObservableSource<*> {
        return if (TemplateDisplayFragment.targetId.isNullOrEmpty().not()) {
            //把内容考到当前页面里
            BlockRepository.getNoteInDb(TemplateDisplayFragment.targetId!!)
                .flatMap { pageBlock: BlockDTO ->
                    if (pageBlock.title.isNullOrEmpty().not()) {
                        // A target page that already has a title keeps it; the emitted true only
                        // triggers the next step.
                        Observable.just(true)
                    } else {
                        val pageBlockId = pageBlock.uuid.orEmpty()
                        val segments = templateBlock.data?.segments.orEmpty().toMutableList()
                        BlockRepository.submitAsCurrentSpaceTransArgs(
                            BlockSubmit.changeSegments(pageBlockId, segments).toOpListResult(),
                        )
                    }
                }
                .flatMap {
                    // Runs after either branch above, whatever value that branch emitted.
                    TemplateOperation.startSyncAndCopyTemplate(
                        fragment.pageId,
                        templateBlock.uuid.orEmpty(),
                        TemplateDisplayFragment.targetId!!,
                        fragment.mTemplateTitle,
                    )
                }
        } else {
            //生成新页面
            TemplateOperation.createSpaceSubPage(templateBlock.uuid.orEmpty())
                .map { it.uuid.orEmpty() }
        }
    }
}
