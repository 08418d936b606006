package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

internal class SubPageStyleSettingFragmentPaidWorkspaceRefresher(
    private val fragment: SubPageStyleSettingFragment
) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        // A false value leaves the workspace as it is; only true refreshes it.
        if (it) fragment.refreshWorkspace()
    }
}
