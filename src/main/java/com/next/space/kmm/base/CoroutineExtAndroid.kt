package com.next.space.kmm.base

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

/**
 * 保证顺序的 rx-observable-flatMap
 */
fun <T : Any, R : Any> Observable<T>.flatMapOrdered(
    mapper: Function<in T, out ObservableSource<out R>>
): Observable<R> {
    // Bridges through Flow so the ordered flatMap keeps output in source order while mapping
    // concurrently.
    return asFlow()
        // ObservableSource is invariant in Kotlin; an ObservableSource<out R> only ever emits R.
        .flatMapOrdered { @Suppress("UNCHECKED_CAST") (mapper.apply(it) as ObservableSource<R>).asFlow() }
        .asObservable()
}
