package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

@Suppress("PrivatePropertyName")
internal object BaseEditorBlockViewHolderHtmlPasteResultIgnorer : Consumer<TransactionResult<BlockDTO>> {
    /**
     * Left empty; the subscription needs a consumer but the pasted result needs no handling.
     */
    override fun accept(it: TransactionResult<BlockDTO>) {
    }

}
