package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.arch.dialog.AppCommonDialog

import io.reactivex.rxjava3.functions.Consumer

internal class UserAccountInfoFragmentUnbindDialogDismisser(
    private val dialog: AppCommonDialog)
    : Consumer<Boolean> {
    /**
     * Dismisses the dialog whatever the emitted value is.
     */
    @Throws(Throwable::class)
    override fun accept(it: Boolean) {
        dialog.dismiss()
    }
}
