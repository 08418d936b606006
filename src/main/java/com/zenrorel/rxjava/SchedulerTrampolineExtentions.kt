/*
 * Extension functions that move either the subscription side or the delivery side of each RxJava 3
 * reactive type onto the trampoline scheduler. That scheduler runs queued work on the calling
 * thread in FIFO order instead of handing it to a thread pool.
 */
package com.zenrorel.rxjava

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

fun <T> Observable<T>.subscribeOnTrampoline() =
        subscribeOn(Schedulers.trampoline())

/**
 * With delayError false, an error can reach downstream ahead of items still queued. With true,
 * those items are delivered first.
 */
fun <T> Observable<T>.observeOnTrampoline(delayError: Boolean = false) =
        observeOn(Schedulers.trampoline(), delayError)

fun <T> Flowable<T>.subscribeOnTrampoline() =
        subscribeOn(Schedulers.trampoline())

fun <T> Flowable<T>.observeOnTrampoline(delayError: Boolean = false) =
        observeOn(Schedulers.trampoline(), delayError)

fun <T> Maybe<T>.subscribeOnTrampoline() =
        subscribeOn(Schedulers.trampoline())

fun <T> Maybe<T>.observeOnTrampoline() =
        observeOn(Schedulers.trampoline())

fun Completable.subscribeOnTrampoline() =
        subscribeOn(Schedulers.trampoline())

fun Completable.observeOnTrampoline() =
        observeOn(Schedulers.trampoline())

fun <T> Single<T>.subscribeOnTrampoline() =
        subscribeOn(Schedulers.trampoline())

fun <T> Single<T>.observeOnTrampoline() =
        observeOn(Schedulers.trampoline())
