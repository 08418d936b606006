/*
 * Combines a template block and a target block into a Pair, template first, which is the order
 * TemplateOperationTargetPageLoader destructures.
 */
package com.next.space.cflow.template.ui.operation

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiFunction

/**
 * 用于组合模板和目标块的函数
 */
internal object TemplateOperationTemplateTargetPairer : BiFunction<BlockDTO, BlockDTO, Pair<BlockDTO, BlockDTO>> {
    override fun apply(template: BlockDTO, target: BlockDTO): Pair<BlockDTO, BlockDTO> {
        return template to target
    }
}
