package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

internal object WorkspaceDetailsFragmentInitViewClosure20x2 : Consumer<Boolean> {
    /**
     * Success needs no extra handling here.
     */
    override fun accept(it: Boolean) {
    }
}
