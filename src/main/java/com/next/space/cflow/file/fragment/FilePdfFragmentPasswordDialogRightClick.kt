package com.next.space.cflow.file.fragment

import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

class FilePdfFragmentPasswordDialogRightClick<T>(
    private val rightBtnClick: ((InputDialog) -> Unit)?,
    private val dialog: InputDialog,
): Consumer<View> {
    override fun accept(t: View) {
        // Without a right-button handler, the click simply dismisses the dialog.
        rightBtnClick?.let {
            it.invoke(dialog)
        } ?: let {
            dialog.dismiss()
        }
    }
}
