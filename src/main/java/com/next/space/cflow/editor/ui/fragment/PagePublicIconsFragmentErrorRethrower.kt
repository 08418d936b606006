package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Predicate

/**
 * Logs the error and rethrows it, so it never returns true or false and the error is not
 * swallowed.
 */
internal object PagePublicIconsFragmentErrorRethrower : Predicate<Throwable> {
    override fun test(it: Throwable): Boolean {
        it.printStackTrace()
        throw it
    }
}
