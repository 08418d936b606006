package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

internal object WorkspaceDetailsFragmentPublicHomePageErrorIgnorer : Consumer<Throwable> {
    /**
     * Errors are swallowed on purpose so the subscription does not fail.
     */
    override fun accept(it: Throwable) {
    }
}
