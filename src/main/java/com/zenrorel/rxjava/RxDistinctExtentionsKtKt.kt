/*
 * Drops an item when its hash code equals the hash code of the item just before it. Only adjacent
 * items are compared. Two different values whose hashes collide count as repeats.
 */
package com.zenrorel.rxjava

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiPredicate

fun <T> Observable<T>.distinctUntilChangedByHash(): Observable<T> {
    return distinctUntilChanged(BiPredicate { t1, t2 ->
        t1.hashCode() == t2.hashCode()
    })
}

fun <T> Flowable<T>.distinctUntilChangedByHash(): Flowable<T> {
    return distinctUntilChanged(BiPredicate { t1, t2 ->
        t1.hashCode() == t2.hashCode()
    })
}
