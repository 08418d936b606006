package com.next.space.cflow.user.ui.fragment

import android.text.TextUtils

import com.next.space.cflow.arch.dialog.InputDialog

import io.reactivex.rxjava3.functions.Consumer

internal class UserAccountInfoFragmentConfirmEnabler(private val dialog: InputDialog) : Consumer<CharSequence> {
    /**
     * The confirm button stays disabled while the text is empty.
     */
    @Throws(Throwable::class)
    override fun accept(it: CharSequence) {
        dialog.binding.rightBtn.setEnabled(!TextUtils.isEmpty(it))
    }
}
