package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Errors from the block-count check are swallowed, so no banner appears.
 */
internal object PageNavigationFragmentBlockCountErrorIgnorer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
