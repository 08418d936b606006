package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Ignores errors from changing a block's expand state in [TreeViewFragment].
 */
internal object TreeViewFragmentExpandErrorIgnorer : Consumer<Throwable> {
    /**
     * Errors are dropped so a failed expand change doesn't crash the stream; the UI shows no
     * error.
     */
    override fun accept(it: Throwable) {
    }
}
