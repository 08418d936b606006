/*
 * Extension functions that attach UI behaviour to RxJava Observable, Flowable and Maybe chains by
 * passing the stream through compose with a transformer. The bindProgressHud overloads build a
 * ProgressHUDTransformerImpl, configure its loading, success and error notices, and apply it. They
 * either take a lifecycle owner explicitly or use the current top FragmentActivity. The
 * bindErrorNotice overloads wrap the stream in a UIErrorTransformer built from the XXF error
 * handler, a gravity flag and an error predicate. Each call creates its own transformer, so no
 * state is shared between chains.
 */
package com.zenrorel.arch

import android.view.Gravity
import androidx.lifecycle.LifecycleOwner

import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate

/**
 * The three notice setters must run before compose, since the transformer is handed to the stream
 * already configured; the caller's lifecycle owner is passed through unchanged.
 */
public fun <T : Any> Observable<T>.bindProgressHud(
    lifecycleOwner: LifecycleOwner,
    loadingNotice: String = "",
    successNotice: String = "",
    errorNotice: String? = null
): Observable<T> {
    val hud = ProgressHUDTransformerImpl<T>(lifecycleOwner)
    hud.setLoadingNotice(loadingNotice)
    hud.setSuccessNotice(successNotice)
    hud.setErrorNotice(errorNotice)
    return compose(hud)
}

/**
 * Binds the HUD to the top FragmentActivity; returns the source unchanged if there is none.
 */
public fun <T : Any> Observable<T>.bindProgressHud(
    loadingNotice: String = "",
    successNotice: String = "",
    errorNotice: String? = null
): Observable<T> {
    var observable = this
    // The top activity is looked up once, when the chain is built rather than when it is
    // subscribed, so a later change of the top activity does not affect this chain.
    getTopFragmentActivity()?.let { lifecycleOwner ->
        val hud = ProgressHUDTransformerImpl<T>(lifecycleOwner)
        hud.setLoadingNotice(loadingNotice)
        hud.setSuccessNotice(successNotice)
        hud.setErrorNotice(errorNotice)
        observable = compose(hud)
    }
    return observable
}

/**
 * Flowable counterpart of the explicit-owner Observable overload, built in the same way.
 */
public fun <T : Any> Flowable<T>.bindProgressHud(
    lifecycleOwner: LifecycleOwner,
    loadingNotice: String = "",
    successNotice: String = "",
    errorNotice: String? = null
): Flowable<T> {
    val hud = ProgressHUDTransformerImpl<T>(lifecycleOwner)
    hud.setLoadingNotice(loadingNotice)
    hud.setSuccessNotice(successNotice)
    hud.setErrorNotice(errorNotice)
    return compose(hud)
}

/**
 * Binds the HUD to the top FragmentActivity; returns the source unchanged if there is none.
 */
public fun <T : Any> Flowable<T>.bindProgressHud(
    loadingNotice: String = "",
    successNotice: String = "",
    errorNotice: String? = null
): Flowable<T> {
    var flowable = this
    // As with the Observable overload, the activity is taken at assembly time.
    getTopFragmentActivity()?.let { lifecycleOwner ->
        val hud = ProgressHUDTransformerImpl<T>(lifecycleOwner)
        hud.setLoadingNotice(loadingNotice)
        hud.setSuccessNotice(successNotice)
        hud.setErrorNotice(errorNotice)
        flowable = compose(hud)
    }

    return flowable
}

/**
 * Maybe counterpart; the same transformer type serves all three stream kinds.
 */
public fun <T : Any> Maybe<T>.bindProgressHud(
    lifecycleOwner: LifecycleOwner,
    loadingNotice: String = "",
    successNotice: String = "",
    errorNotice: String? = null
): Maybe<T> {
    val hud = ProgressHUDTransformerImpl<T>(lifecycleOwner)
    hud.setLoadingNotice(loadingNotice)
    hud.setSuccessNotice(successNotice)
    hud.setErrorNotice(errorNotice)
    return compose(hud)
}


/**
 * Binds the HUD to the top FragmentActivity; returns the source unchanged if there is none.
 */
public fun <T : Any> Maybe<T>.bindProgressHud(
    loadingNotice: String = "",
    successNotice: String = "",
    errorNotice: String? = null
): Maybe<T> {
    var maybe = this
    // Resolved once here; with no top activity, the source is returned without a HUD.
    getTopFragmentActivity()?.let { lifecycleOwner ->
        val hud = ProgressHUDTransformerImpl<T>(lifecycleOwner)
        hud.setLoadingNotice(loadingNotice)
        hud.setSuccessNotice(successNotice)
        hud.setErrorNotice(errorNotice)
        maybe = compose(hud)
    }
    return maybe
}

/**
 * The error handler is read from XXF each time this is called. The filter decides which throwables
 * are passed on, and toastFlag is a Gravity value used to place the message.
 */
public fun <T : Any> Observable<T>.bindErrorNotice(
    filter: Predicate<Throwable> = ErrorNoFilter,
    toastFlag: Int = Gravity.CENTER
): Observable<T> {
    return compose(UIErrorTransformer(XXF.getErrorHandler(), toastFlag, filter))
}

/**
 * Flowable version, taking the same defaults as the Observable one.
 */
fun <T : Any> Flowable<T>.bindErrorNotice(
    filter: Predicate<Throwable> = ErrorNoFilter,
    toastFlag: Int = Gravity.CENTER
): Flowable<T> {
    return compose(UIErrorTransformer(XXF.getErrorHandler(), toastFlag, filter))
}

/**
 * Maybe version, again reading the handler at the time the chain is built.
 */
fun <T : Any> Maybe<T>.bindErrorNotice(
    filter: Predicate<Throwable> = ErrorNoFilter,
    toastFlag: Int = Gravity.CENTER
): Maybe<T> {
    return compose(UIErrorTransformer(XXF.getErrorHandler(), toastFlag, filter))
}
