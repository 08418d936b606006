package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

/**
 * Success of this stream needs no action, so the value is dropped.
 */
internal object SubPageStyleSettingFragmentShowCoverIgnorer : Consumer<Unit> {
    override fun accept(it: Unit) {
        // ignore
    }
}
