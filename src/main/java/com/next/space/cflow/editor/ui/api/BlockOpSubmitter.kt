package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Submits the freshly built page block as a create op so its markdown children can be chained
 * after it.
 */
internal object BlockOpSubmitter :
    Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    /**
     * No position is given and the block limit is not checked; only the block itself is supplied.
     */
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockSubmit.createBlockOp(
            it,
            null,
            null,
            checkBlock = false
        )
    }
}
