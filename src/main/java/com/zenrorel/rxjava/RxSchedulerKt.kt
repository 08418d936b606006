@file:JvmName("RxSchedulerKt")

package com.zenrorel.rxjava

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun <T> Observable<T>.subscribeOnIO(): Observable<T> = subscribeOn(Schedulers.io())

fun <T> Observable<T>.observeOnUI(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> Flowable<T>.subscribeOnIO(): Flowable<T> = subscribeOn(Schedulers.io())

fun <T> Flowable<T>.observeOnUI(): Flowable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> Maybe<T>.subscribeOnIO(): Maybe<T> = subscribeOn(Schedulers.io())

fun <T> Maybe<T>.observeOnUI(): Maybe<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.subscribeOnIO(): Single<T> = subscribeOn(Schedulers.io())

fun <T> Single<T>.observeOnUI(): Single<T> = observeOn(AndroidSchedulers.mainThread())

fun Completable.subscribeOnIO(): Completable = subscribeOn(Schedulers.io())

fun Completable.observeOnUI(): Completable = observeOn(AndroidSchedulers.mainThread())

/**
 * Resubscribes after an error that the predicate accepts, waiting delayMillis before each new
 * attempt, at most times times; other errors, and the last one, pass through.
 */
fun <T> Observable<T>.retryDelay(
    times: Int,
    delayMillis: Long,
    predicate: (Throwable) -> Boolean = { true }
): Observable<T> {
    return retryWhen { errors ->
        errors.zipWith(Observable.range(1, times + 1)) { error, attempt -> error to attempt }
            .flatMap { (error, attempt) ->
                if (attempt > times || !predicate(error)) {
                    Observable.error(error)
                } else {
                    Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                }
            }
    }
}

/**
 * For a stream of results: a result the predicate rejects counts as a failed attempt, so the
 * stream is resubscribed (after delayMillis, at most times times); the last result is emitted
 * whatever it is. Errors are retried the same way.
 */
@JvmName("retryDelayUntil")
fun Observable<Boolean>.retryDelay(
    times: Int,
    delayMillis: Long,
    predicate: (Boolean) -> Boolean
): Observable<Boolean> {
    val source = this
    return Observable.defer {
        var attempt = 0
        source.flatMap { value ->
            if (predicate(value) || attempt >= times) {
                Observable.just(value)
            } else {
                Observable.error(RetryValueException())
            }
        }.retryWhen { errors ->
            errors.flatMap { error ->
                attempt++
                if (attempt > times) {
                    Observable.error(error)
                } else {
                    Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                }
            }
        }
    }
}

private class RetryValueException : RuntimeException()
