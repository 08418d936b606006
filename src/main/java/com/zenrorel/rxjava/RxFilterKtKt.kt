/*
 * Adds lifecycle-gated filters to Observable, Flowable and Maybe. Each item is checked when it
 * arrives against the owner's lifecycle state at that moment. The item is kept only if that state
 * is at or above at least one of the listed states. Items dropped while the gate is closed are
 * gone and are not replayed later.
 */
package com.zenrorel.rxjava

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate

fun <T> Observable<T>.filterWhen(
    owner: LifecycleOwner, vararg states: Lifecycle.State
): Observable<T> {
    return filter(object : Predicate<T> {
        override fun test(t: T): Boolean {
            // The check passes if any listed state is reached, so in effect only the lowest one
            // matters. For example, with STARTED and RESUMED listed and the current state STARTED,
            // the item passes. With no states listed, firstOrNull returns null and every item is
            // dropped.
            return states.firstOrNull { owner.lifecycle.currentState.isAtLeast(it) } != null
        }
    })
}

fun <T> Flowable<T>.filterWhen(
    owner: LifecycleOwner, vararg states: Lifecycle.State
): Flowable<T> {
    return filter(object : Predicate<T> {
        override fun test(t: T): Boolean {
            return states.firstOrNull { owner.lifecycle.currentState.isAtLeast(it) } != null
        }
    })
}

fun <T> Maybe<T>.filterWhen(
    owner: LifecycleOwner, vararg states: Lifecycle.State
): Maybe<T> {
    return filter(object : Predicate<T> {
        override fun test(t: T): Boolean {
            return states.firstOrNull { owner.lifecycle.currentState.isAtLeast(it) } != null
        }
    })
}
