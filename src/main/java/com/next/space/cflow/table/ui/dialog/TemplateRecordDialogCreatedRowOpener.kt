package com.next.space.cflow.table.ui.dialog

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

class TemplateRecordDialogCreatedRowOpener(
    private val dialog: TemplateRecordDialog
) : Consumer<BlockDTO> {

    /**
     * Posts the page-open event before dismissing, so the request is sent even though the dialog
     * goes away right after.
     */
    override fun accept(newBlock: BlockDTO) {
        RxBus.postEvent(
            OpenPageEvent(
                newBlock
            )
        )
        dialog.dismissAllowingStateLoss()
    }
}
