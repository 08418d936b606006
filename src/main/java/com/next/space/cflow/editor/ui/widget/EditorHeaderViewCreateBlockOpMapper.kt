/*
 * Maps each block to the observable of operations that BlockSubmit.createBlockOp builds for it,
 * with false as the second argument, for use in a flatMap-style chain.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object EditorHeaderViewCreateBlockOpMapper : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockSubmit.createBlockOp(it, false)
    }
}
