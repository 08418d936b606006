package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Success result is ignored, because the refresh event is already posted upstream.
 */
object WorkspaceDetailsFragmentInlineIconResultIgnorer : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        /*
        do nothing
         */
    }
}
