/*
 * Stamps the current wall-clock time into a shared reference; being a Consumer of Disposable, it
 * fits doOnSubscribe to mark when a search starts.
 */
package com.next.space.cflow.block

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

/**
 * 记录搜索开始时间
 */
class SearchNetStartTimeConsumer(private val startTime: AtomicReference<Long?>) :
    Consumer<Disposable> {
    override fun accept(it: Disposable) {
        startTime.set(System.currentTimeMillis())
    }
}
