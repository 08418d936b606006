/*
 * Keeps only pairs whose Boolean flag is true, ignoring the Int part.
 */
package com.next.space.cflow.editor.ui.widget

import io.reactivex.rxjava3.functions.Predicate

internal object EditorHeaderViewAiEnabledFilter : Predicate<Pair<Boolean, Int>> {
    override fun test(it: Pair<Boolean, Int>): Boolean {
        return it.first
    }
}
