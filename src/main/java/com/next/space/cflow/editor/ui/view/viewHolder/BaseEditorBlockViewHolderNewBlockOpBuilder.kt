package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

@Suppress("PrivatePropertyName")
internal class BaseEditorBlockViewHolderNewBlockOpBuilder(private val isAfter:Boolean,private val blockDTO: BlockDTO) :
    Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    /**
     * Places the created block before or after blockDTO depending on isAfter, using blockDTO's
     * uuid as the anchor.
     */
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockSubmit.createBlockOp(
            it,
            isAfter,
            blockDTO.uuid
        )
    }

}
