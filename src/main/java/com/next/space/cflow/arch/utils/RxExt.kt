/*
 * Re-subscribes to the upstream, after a delay, whenever an emitted value fails a predicate; a
 * second overload caps the retry count.
 */
package com.next.space.cflow.arch.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

fun <T> Observable<T>.retryDelay(delayTime: Long, accept: (T) -> Boolean): Observable<T> {
    // Each value pushed here starts one upstream subscription: 0 starts it at once, anything else
    // after delayTime ms.
    val delaySubject = PublishSubject.create<Long>()
    val newStream = delaySubject.flatMap {
        if (it != 0.toLong())
            return@flatMap  Observable.just(Unit).delay(delayTime, TimeUnit.MILLISECONDS)
        else {
            return@flatMap  Observable.just(Unit)
        }
    }.flatMap {
        // A rejected value triggers the next delayed re-subscription and becomes
        // OptionalX.of(null).
        map { it ->
            if (accept(it)) {
                OptionalX.of(it)
            } else {
                delaySubject.onNext(delayTime)
                OptionalX.of(null)
            }
        }
    }
    return newStream.mapOptionalX { it }
        .doOnSubscribe {
            MainScope().launch {
                delaySubject.onNext(0)
            }
        }
}

fun <T> Observable<T>.retryDelay(times: Int, delayTime: Long, accept: (T) -> Boolean): Observable<T> {
    var count = 0
    return retryDelay(delayTime) {
        // With times = 2, the third rejection passes through; count is shared across all
        // subscriptions.
        accept(it) || count++ >= times
    }
}
