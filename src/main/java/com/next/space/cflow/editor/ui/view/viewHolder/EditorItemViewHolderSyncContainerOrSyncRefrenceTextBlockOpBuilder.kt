package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object EditorItemViewHolderSyncContainerOrSyncRefrenceTextBlockOpBuilder: Function<BlockDTO,ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        // Hands the block to BlockSubmit.createBlockOp and passes on the op list it emits.
        return BlockSubmit.createBlockOp(it)
    }
}
