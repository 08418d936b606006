package com.next.space.cflow.table.ui.dialog

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

object TemplateRecordDialogNewTemplateOpener : Consumer<TransactionResult<BlockDTO>> {
    /**
     * Opens the block carried by the transaction result as a page via the event bus; the bus
     * delivers it to any subscribers.
     */
    override fun accept(it: TransactionResult<BlockDTO>) {
        RxBus.postEvent(OpenPageEvent(it.t))
    }
}
