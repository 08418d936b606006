/*
 * Turns a block into the RxJava source of operations that create it, via BlockSubmit.createBlockOp
 * with the block alone; its type suits flatMap.
 */
package com.next.space.cflow.editor.ui.popup

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object InlinePagePopupWindowLinkedPageOpBuilder : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: BlockDTO) =
        BlockSubmit.createBlockOp(it)

}
