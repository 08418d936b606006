/*
 * Error handler for onErrorResumeNext that swallows any Throwable by switching to a JsonElement
 * Observable that never emits, errors or completes.
 */
package com.next.space.cflow.user.initializer

import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object NeverOnError : Function<Throwable, ObservableSource<out JsonElement>> {
    override fun apply(it: Throwable) = Observable.never<JsonElement>()
}
