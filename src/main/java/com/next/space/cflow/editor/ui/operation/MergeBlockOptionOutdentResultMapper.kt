package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

internal class MergeBlockOptionOutdentResultMapper(
    val currentBlock: BlockDTO
) : Function<TransactionResult<Unit>, Pair<String, Int?>> {
    /**
     * Same as the offset-0 variant, but a null second value leaves the cursor offset unset.
     */
    override fun apply(it: TransactionResult<Unit>): Pair<String, Int?> {
        return Pair(currentBlock.uuid!!, null)
    }
}
