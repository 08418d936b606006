package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

/**
 * Wraps the single result block in a one-element list for the move-to-space step.
 */
internal object BlockMoveDialogResultBlockLister : Function<TransactionResult<BlockDTO>, List<BlockDTO>> {
    override fun apply(it: TransactionResult<BlockDTO>): List<BlockDTO> {
        return listOf(it.t)
    }
}
