package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Places the already created reference block after prevBlock, reusing prevBlock if it is empty;
 * prevTextBefore is passed through unchanged.
 */
internal class BlockPasteOperationRefBlockPlacer(
    private val prevBlock: BlockDTO,
    private val prevTextBefore: CharSequence?
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(refBlock: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockPasteOperation.createOrReuseEmpty(
            refBlock,
            prevBlock,
            prevTextBefore
        );
    }
}
