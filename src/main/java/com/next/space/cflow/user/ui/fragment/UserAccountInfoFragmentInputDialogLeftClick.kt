package com.next.space.cflow.user.ui.fragment

import android.view.View

import com.next.space.cflow.arch.dialog.InputDialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * A given left callback replaces the default dismiss, so it must close the dialog itself if
 * needed.
 */
class UserAccountInfoFragmentInputDialogLeftClick(private val leftBtnClick: Function1<InputDialog, Unit?>?, private val inputDialog: InputDialog) : Consumer<View> {
    @Throws(Throwable::class)
    override fun accept(it: View) {
        if (leftBtnClick != null) {
            leftBtnClick.invoke(inputDialog)
        } else {
            inputDialog.dismiss()
        }
    }
}
