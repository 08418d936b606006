/*
 * Passes a pair on only when its second value equals zero.
 */
package com.next.space.cflow.editor.ui.keymap

import io.reactivex.rxjava3.functions.Predicate

internal object BlockEditKeymapAiEnableCodeFilter : Predicate<Pair<Boolean, Int>> {
    override fun test(pair: Pair<Boolean, Int>): Boolean = pair.second == 0
}
