package com.next.space.cflow.user.ui.fragment

import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

class WorkspaceDetailsFragmentAlipayDialogRightClick(
    private val rightBtnClick: ((InputDialog) -> Unit)?,
    private val dialog: InputDialog
) : Consumer<View> {
    override fun accept(it: View) {
        // Without a right-button callback, a tap dismisses the dialog.
        rightBtnClick?.invoke(dialog) ?: dialog.dismiss()
    }
}
