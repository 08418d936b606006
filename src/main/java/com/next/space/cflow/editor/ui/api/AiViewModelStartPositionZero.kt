/*
 * Maps a Unit signal to a fixed start position of zero.
 */
package com.next.space.cflow.editor.ui.api

import io.reactivex.rxjava3.functions.Function

internal object AiViewModelStartPositionZero : Function<Unit, Int> {
    override fun apply(it: Unit): Int {
        return 0
    }
}
