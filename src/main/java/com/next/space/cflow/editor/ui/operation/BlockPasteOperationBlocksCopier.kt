package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Copies the blocks after prevId, appending the operations from the previous step so the deletion
 * and the copy are submitted together.
 */
internal class BlockPasteOperationBlocksCopier(
    private val fromList: List<BlockDTO>,
    private val prevId: String?
) : Function<OpListResult<Unit>, ObservableSource<out List<BlockDTO>>> {
    /**
     * operations may be empty when no deletion was needed.
     */
    override fun apply(t: OpListResult<Unit>): ObservableSource<out List<BlockDTO>> {
        return BlockRepository.copyPage(
            fromList,
            prevId,
            true,
            extraOps = t.operations
        )
    }
}
