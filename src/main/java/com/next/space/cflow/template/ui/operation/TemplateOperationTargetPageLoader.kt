/*
 * Given a template and a target block, loads the note info for the target's parent page and emits
 * all three blocks together for the copy step.
 */
package com.next.space.cflow.template.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 获取笔记信息的函数
 */
internal object TemplateOperationTargetPageLoader :
    Function<Pair<BlockDTO, BlockDTO>, ObservableSource<out Triple<BlockDTO, BlockDTO, BlockDTO>>> {
    override fun apply(it: Pair<BlockDTO, BlockDTO>): ObservableSource<out Triple<BlockDTO, BlockDTO, BlockDTO>> {
        val (templateBlock, targetBlock) = it
        // A null parentId is requested as an empty string.
        val targetPageID = targetBlock.parentId ?: ""
        return BlockRepository.getNoteInfo(targetPageID).map { realTarget ->
            Triple(templateBlock, targetBlock, realTarget)
        }
    }
}
