package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.pageCanEdit
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockSubmit
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object BaseEditorBlockViewHolderPageCanEditDisabler : Function<BlockDTO, ObservableSource<out List<OperationDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out List<OperationDTO>> {
        // The block is changed in place before the local update, so the caller's object is also
        // left with editing disabled. Only the local extensions are written: the block was read
        // before the title typed in this same transaction is applied, so its data would put the
        // old title back on the device.
        it.pageCanEdit = false
        return BlockSubmit.updateBlockLocal(BlockDTO().apply { uuid = it.uuid; _localExtensions = it._localExtensions })
    }
}
