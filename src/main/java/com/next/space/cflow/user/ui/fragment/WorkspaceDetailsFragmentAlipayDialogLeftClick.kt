package com.next.space.cflow.user.ui.fragment

import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

class WorkspaceDetailsFragmentAlipayDialogLeftClick(
    private val leftBtnClick: ((InputDialog) -> Unit)?,
    private val dialog: InputDialog
) : Consumer<View> {
    override fun accept(it: View) {
        // Without a left-button callback, a tap dismisses the dialog.
        leftBtnClick?.invoke(dialog) ?: dialog.dismiss()
    }
}
