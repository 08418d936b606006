/*
 * Submits a create-block operation for each child block it is given, then re-emits that same child
 * once the submit emits, so it can sit inside a flatMap over children.
 */
package com.next.space.cflow.template.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 用于提交子块的函数
 */
internal object TemplateOperationChildPageSubmitter : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(child: BlockDTO): ObservableSource<out BlockDTO> {
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.createBlockOp(child)
        ).map { child }
    }
}
