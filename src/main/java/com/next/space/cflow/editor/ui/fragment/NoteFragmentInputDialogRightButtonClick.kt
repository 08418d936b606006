package com.next.space.cflow.editor.ui.fragment

import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

class NoteFragmentInputDialogRightButtonClick(
    private val rightBtnClick: ((InputDialog) -> Unit)?,
    private val dialog: InputDialog,
) : Consumer<View> {
    override fun accept(t: View) {
        // A supplied callback replaces the default; the dialog is dismissed only when no callback
        // is given.
        rightBtnClick?.invoke(dialog) ?: run {
            dialog.dismiss()
        }
    }
}
