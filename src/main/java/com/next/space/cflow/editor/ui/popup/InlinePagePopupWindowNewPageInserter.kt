/*
 * Consumer for a finished new-page transaction: it inserts the created block into the focused edit
 * text and closes the window. When no keyword was typed, it also posts an event on RxBus to open
 * the new page.
 */
package com.next.space.cflow.editor.ui.popup

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

internal class InlinePagePopupWindowNewPageInserter(
    private val window: InlinePagePopupWindow
) : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        window.insertInlinePage(
            window.mHasFocusEditText,
            it.t,
            window.mHasFocusEditText.selectionEnd + window.placeHolder.length
        )
        window.dismiss()


        // A null or empty keyword posts the open event; any other keyword skips it.
        if (window.currentKeyword.isNullOrEmpty()) {
            val event = OpenPageEvent(
                it.t,
                false,
                true,
                false
            )
            RxBus.postEvent(event)
        }
    }
}
