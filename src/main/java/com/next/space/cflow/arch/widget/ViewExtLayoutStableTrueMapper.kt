/*
 * An RxJava Function that maps the Unit value to true.
 */
package com.next.space.cflow.arch.widget

import io.reactivex.rxjava3.functions.Function

internal object ViewExtLayoutStableTrueMapper : Function<Unit, Boolean> {
    override fun apply(t: Unit) = true
}
