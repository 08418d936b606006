/*
 * Copies the template into a resolved target block, then changes the target's block type to suit
 * the type of the template's first page. Each branch maps to Unit, so callers only learn that all
 * steps finished.
 */
package com.next.space.cflow.template.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 将模板复制到目标块的函数
 */
internal class TemplateOperationCopyIntoTarget(
    private val pageId: String,
    private val firstPageId: String,
    private val templateTitle: String?,
    private val firstPage: BlockDTO
) : Function<BlockDTO, ObservableSource<out Unit>> {
    override fun apply(realTarget: BlockDTO): ObservableSource<out Unit> {
        // A null target uuid is passed as an empty string.
        return TemplateOperation.performCopy(pageId, firstPageId, realTarget.uuid ?: "", templateTitle).flatMap {
            if (firstPage.type == BlockType.COLLECTION_VIEW_PAGE) {
                BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.changeBlockType(realTarget, BlockType.COLLECTION_VIEW)).map { }
            } else if (firstPage.type == BlockType.MIND_MAP && realTarget.parentId == realTarget.spaceId) {
                BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.changeBlockType(realTarget, BlockType.MIND_MAP_PAGE)).map { }
            } else {
                Observable.just(Unit)
            }
        }
    }
}
