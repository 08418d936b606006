package com.next.space.cflow.file.fragment

import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

class FilePdfFragmentPasswordDialogLeftClick<T>(
    private val leftBtnClick: ((InputDialog) -> Unit)?,
    private val dialog: InputDialog,
): Consumer<View> {
    override fun accept(t: View) {
        // Without a left-button handler, the click simply dismisses the dialog.
        leftBtnClick?.let {
            it.invoke(dialog)
        } ?: let {
            dialog.dismiss()
        }
    }
}
