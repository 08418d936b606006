/*
 * Puts typed combiners on top of RxJava's list-based combineLatestDelayError. The sources go in as
 * a list, and an identity combiner returns the array of their latest values in list order. Then
 * map casts each slot back to its type and calls the user's combiner. Output starts only after
 * every source has emitted. Source errors are held until all sources finish. An exception thrown
 * by the combiner inside map fails the stream at once.
 */
package com.zenrorel.rxjava

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function3

fun <T, V, R> Observable<T>.combineLatestDelayError(
    with: ObservableSource<V>, combiner: BiFunction<T, V, R>
): Observable<R> {
    // The list holds exactly two sources, so first() is the receiver's latest value and last() is
    // the latest value from with.
    return Observable.combineLatestDelayError(
        listOf(this, with),
        Function<Array<Any?>, Array<Any?>> { it }).map { combiner.apply(it.first() as T, it.last() as V) }
}

fun <T, T1, T2, R> Observable<T>.combineLatestDelayError(
    with1: ObservableSource<T1>,
    with2: ObservableSource<T2>,
    combiner: Function3<T, T1, T2, R>
): Observable<R> {
    // Slots 0, 1 and 2 follow the order of the list: the receiver, then with1, then with2.
    return Observable.combineLatestDelayError(
        listOf(this, with1, with2),
        Function<Array<Any?>, Array<Any?>> { it }).map { combiner.apply(it[0] as T, it[1] as T1, it[2] as T2) }
}

/**
 * Two-source form without a receiver: emits [combiner] of the latest values of both sources once
 * each has emitted; errors are delayed until both finish.
 */
fun <T1 : Any, T2 : Any, R : Any> combineLatestDelayError(
    source1: ObservableSource<out T1>,
    source2: ObservableSource<out T2>,
    combiner: (T1, T2) -> R
): Observable<R> {
    // it[0] and it[1] hold the latest values of source1 and source2, in that order.
    return Observable.combineLatestDelayError(
        listOf(source1, source2),
        Function<Array<Any?>, Array<Any?>> { it }).map { combiner(it[0] as T1, it[1] as T2) }
}
