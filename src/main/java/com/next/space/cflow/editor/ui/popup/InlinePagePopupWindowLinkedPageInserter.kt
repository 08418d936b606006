/*
 * Consumer for a finished linked-page transaction: it inserts the resulting block into the
 * window's focused edit text, then closes the window.
 */
package com.next.space.cflow.editor.ui.popup

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

internal class InlinePagePopupWindowLinkedPageInserter(
    private val window: InlinePagePopupWindow,
    private val selectEnd: Int
) : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        // selectEnd was fixed at construction, so text typed since then does not move the
        // insertion point.
        window.insertInlinePage(window.mHasFocusEditText, it.t, selectEnd)
        window.dismiss()
    }
}
