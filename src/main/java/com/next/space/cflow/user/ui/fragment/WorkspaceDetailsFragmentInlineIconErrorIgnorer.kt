package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Errors are swallowed so a failed save doesn't crash the subscriber.
 */
object WorkspaceDetailsFragmentInlineIconErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        /*
        do nothing
         */
    }
}
