package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a block to the operation that creates it
 */
internal object EnterOperationToggleEnterCreateOpMapper : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        // The false flag is passed as given to createBlockOp for every block.
        return BlockSubmit.createBlockOp(it, false)
    }
}
