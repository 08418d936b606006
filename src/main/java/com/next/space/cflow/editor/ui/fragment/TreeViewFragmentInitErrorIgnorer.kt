package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Swallows init errors with no feedback.
 */
internal object TreeViewFragmentInitErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {

    }
}
