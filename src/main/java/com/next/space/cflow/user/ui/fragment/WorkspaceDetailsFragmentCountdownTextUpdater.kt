package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.arch.dialog.AppCommonDialog
import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceDetailsFragmentCountdownTextUpdater(private val dialog: AppCommonDialog) : Consumer<Long> {
    override fun accept(it: Long) {
        // Shows the remaining count on the left button, e.g. 7 becomes "7s".
        dialog.binding.btnLeft.text = "${it}s"
    }
}
