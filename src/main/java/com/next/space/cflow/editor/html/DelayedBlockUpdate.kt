/*
 * Adapts a stream of Long values into a block update: apply ignores the Long and returns the
 * observable that BlockSubmit.updateBlockLocal gives for the block passed in at construction.
 */
package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockSubmit
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DelayedBlockUpdate(val currentBlock: BlockDTO) :
    Function<Long, ObservableSource<out List<OperationDTO>>> {
    override fun apply(t: Long): ObservableSource<out List<OperationDTO>> {
        return BlockSubmit.updateBlockLocal(
            currentBlock
        )
    }

}
