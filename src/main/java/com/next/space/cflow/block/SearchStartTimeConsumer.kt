/*
 * Records the current time when the search subscription starts, so that later merge steps can read
 * it.
 */
package com.next.space.cflow.block

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class SearchStartTimeConsumer(private val startTime: AtomicReference<Long?>) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        startTime.set(System.currentTimeMillis())
    }
}
