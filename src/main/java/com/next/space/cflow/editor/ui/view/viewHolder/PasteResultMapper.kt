/*
 * Turns a paste transaction's result into a block: the last block of the list when the transaction
 * reports success, otherwise the current block.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

internal class PasteResultMapper(
        private val blockList: List<BlockDTO>,
        private val currentBlock: BlockDTO,
) : Function<TransactionResult<Unit>, BlockDTO> {
    override fun apply(result: TransactionResult<Unit>): BlockDTO {
        // An empty list also falls back to currentBlock.
        return blockList.lastOrNull()?.takeIf { result.retBoolean } ?: currentBlock
    }
}
