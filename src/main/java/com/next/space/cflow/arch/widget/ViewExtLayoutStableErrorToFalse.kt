/*
 * An RxJava Function that maps every Throwable to false.
 */
package com.next.space.cflow.arch.widget

import io.reactivex.rxjava3.functions.Function

internal object ViewExtLayoutStableErrorToFalse : Function<Throwable, Boolean> {
    override fun apply(t: Throwable) = false
}
