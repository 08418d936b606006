package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Predicate

/**
 * Scrolling goes on only for a row that was found (-1 means the page is not in the list).
 */
internal object DrawerSideFragmentFoundIndexFilter : Predicate<Int> {
    override fun test(index: Int): Boolean = index >= 0
}
