package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Ignores the error.
 */
internal object TreeViewFragmentStyleErrorIgnorer : Consumer<Throwable> {
    /**
     * Errors from the style stream are dropped on purpose so the subscription is not torn down by
     * an error.
     */
    override fun accept(it: Throwable) {

    }
}
