/*
 * Acts as an RxJava mapping step that turns each incoming block into a create-block operation,
 * placed relative to the block fixed at construction.
 */
package com.next.space.cflow.editor.ui.activity.helper

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class EmbedWebBlockCreateNextBlockOpBuilder(
    private val currentBlock: BlockDTO
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    @Throws(Throwable::class)
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        // Passes null as the second argument and the held block's uuid as the anchor for the new
        // block.
        return BlockSubmit.createBlockOp(it, null, currentBlock.uuid)
    }
}
