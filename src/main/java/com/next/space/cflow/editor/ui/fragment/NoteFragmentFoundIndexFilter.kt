package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only non-negative values, which drops a negative position such as -1.
 */
object NoteFragmentFoundIndexFilter : Predicate<Int> {
    override fun test(t: Int): Boolean {
        return t >= 0
    }
}
