package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

internal object WorkspaceDetailsFragmentSundayStartResultIgnorer : Consumer<Boolean> {
    /**
     * Success needs no extra handling here.
     */
    override fun accept(it: Boolean) {
    }
}
