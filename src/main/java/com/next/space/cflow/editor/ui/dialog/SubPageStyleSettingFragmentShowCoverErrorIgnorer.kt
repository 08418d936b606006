package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Errors of this stream are dropped, which keeps the subscription from crashing.
 */
internal object SubPageStyleSettingFragmentShowCoverErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // ignore
    }
}
