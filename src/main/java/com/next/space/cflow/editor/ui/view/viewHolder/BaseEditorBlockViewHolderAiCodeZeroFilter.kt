package com.next.space.cflow.editor.ui.view.viewHolder

import io.reactivex.rxjava3.functions.Predicate
import kotlin.Pair

@Suppress("PrivatePropertyName")
internal object BaseEditorBlockViewHolderAiCodeZeroFilter : Predicate<Pair<Boolean, Int>> {
    /**
     * Passes only when the pair's second value is zero.
     */
    override fun test(t: Pair<Boolean, Int>): Boolean {
        return t.second == 0
    }

}
