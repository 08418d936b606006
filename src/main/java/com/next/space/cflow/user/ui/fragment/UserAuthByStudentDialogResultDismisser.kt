package com.next.space.cflow.user.ui.fragment

import kotlin.Pair
import androidx.fragment.app.DialogFragment
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

internal object UserAuthByStudentDialogResultDismisser: Consumer<Pair<DialogFragment, Unit>> {
    override fun accept(it: Pair<DialogFragment, Unit>) {
        // dismissAllowingStateLoss avoids the exception dismiss() throws once the host has already
        // saved its state.
        it.first.dismissAllowingStateLoss()
    }
}
