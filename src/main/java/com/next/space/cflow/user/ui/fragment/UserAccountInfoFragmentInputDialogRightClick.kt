package com.next.space.cflow.user.ui.fragment

import android.view.View

import com.next.space.cflow.arch.dialog.InputDialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * A given right callback replaces the default dismiss, so it must close the dialog itself if
 * needed.
 */
class UserAccountInfoFragmentInputDialogRightClick(private val rightBtnClick: Function1<InputDialog, Unit?>?, private val inputDialog: InputDialog) : Consumer<View> {
    @Throws(Throwable::class)
    override fun accept(it: View) {
        if (rightBtnClick != null) {
            rightBtnClick.invoke(inputDialog)
        } else {
            inputDialog.dismiss()
        }
    }
}
