package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceDetailsFragmentLeftSpaceCloser(
    private val dialog: AppCommonDialog,
    private val fragment : WorkspaceDetailsFragment
) : Consumer<Boolean> {
    /**
     * The emitted value is ignored; any emission marks the dialog result true before navigating
     * up.
     */
    override fun accept(it: Boolean) {
        dialog.setComponentResult(true)
        // Nothing happens here when no nav controller is found.
        fragment.findSafeNavController()?.navigationUp()
    }
}
