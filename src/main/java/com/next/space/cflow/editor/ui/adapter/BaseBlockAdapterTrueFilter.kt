/*
 * Identity predicate for Rx filter: it passes true values and drops false ones.
 */
package com.next.space.cflow.editor.ui.adapter

import io.reactivex.rxjava3.functions.Predicate

internal object BaseBlockAdapterTrueFilter : Predicate<Boolean> {
    @Throws(Throwable::class)
    override fun test(it: Boolean): Boolean {
        return it
    }
}
