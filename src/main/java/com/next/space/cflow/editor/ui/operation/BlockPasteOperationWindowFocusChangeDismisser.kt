package com.next.space.cflow.editor.ui.operation

import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import com.next.space.cflow.editor.ui.dialog.InsertLinkPopupWindow

class BlockPasteOperationWindowFocusChangeDismisser(
    private val window: InsertLinkPopupWindow,
    private val editText: EditText
) : ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Any focus change dismisses the popup; the listener then unregisters itself so it fires only
     * once.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        window.dismiss()
        editText.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
    }
}
