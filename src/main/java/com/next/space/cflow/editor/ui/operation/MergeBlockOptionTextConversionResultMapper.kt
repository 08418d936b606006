package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

internal class MergeBlockOptionTextConversionResultMapper(
    val currentBlock: BlockDTO
) : Function<TransactionResult<Unit>, Pair<String, Int>> {
    /**
     * The transaction result is ignored; the caller gets the current block id with offset 0.
     */
    override fun apply(it: TransactionResult<Unit>): Pair<String, Int> {
        return Pair(currentBlock.uuid!!, 0)
    }
}
