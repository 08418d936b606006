@file:JvmName("RxLifecycleKt")

package com.zenrorel.rxjava

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.CompletableSubscribeProxy
import autodispose2.FlowableSubscribeProxy
import autodispose2.MaybeSubscribeProxy
import autodispose2.ObservableSubscribeProxy
import autodispose2.SingleSubscribeProxy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Disposes the subscription when the owner reaches onPauseEvent (ON_DESTROY unless given).
 */
fun <T> Observable<T>.bindLifecycle(
    lifecycleOwner: LifecycleOwner,
    onPauseEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): ObservableSubscribeProxy<T> {
    return to(RxLifecycle.bindLifecycle<T>(lifecycleOwner, onPauseEvent))
}

fun <T> Flowable<T>.bindLifecycle(
    lifecycleOwner: LifecycleOwner,
    onPauseEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): FlowableSubscribeProxy<T> {
    return to(RxLifecycle.bindLifecycle<T>(lifecycleOwner, onPauseEvent))
}

fun <T> Maybe<T>.bindLifecycle(
    lifecycleOwner: LifecycleOwner,
    onPauseEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): MaybeSubscribeProxy<T> {
    return to(RxLifecycle.bindLifecycle<T>(lifecycleOwner, onPauseEvent))
}

fun <T> Single<T>.bindLifecycle(
    lifecycleOwner: LifecycleOwner,
    onPauseEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): SingleSubscribeProxy<T> {
    return to(RxLifecycle.bindLifecycle<T>(lifecycleOwner, onPauseEvent))
}

fun Completable.bindLifecycle(
    lifecycleOwner: LifecycleOwner,
    onPauseEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): CompletableSubscribeProxy {
    return to(RxLifecycle.bindLifecycle<Any>(lifecycleOwner, onPauseEvent))
}

/**
 * Disposes the subscription when the view detaches from its window. With checkAttach false (the
 * default: holders subscribe while binding, before their view is attached) a view not yet attached
 * is waited for instead of failing the subscription.
 */
fun <T> Observable<T>.bindLifecycle(view: View, checkAttach: Boolean = false): ObservableSubscribeProxy<T> {
    return to(viewConverter(view, checkAttach))
}

fun <T> Flowable<T>.bindLifecycle(view: View, checkAttach: Boolean = false): FlowableSubscribeProxy<T> {
    return to(viewConverter(view, checkAttach))
}

fun <T> Maybe<T>.bindLifecycle(view: View, checkAttach: Boolean = false): MaybeSubscribeProxy<T> {
    return to(viewConverter(view, checkAttach))
}

fun <T> Single<T>.bindLifecycle(view: View, checkAttach: Boolean = false): SingleSubscribeProxy<T> {
    return to(viewConverter(view, checkAttach))
}

fun Completable.bindLifecycle(view: View, checkAttach: Boolean = false): CompletableSubscribeProxy {
    return to(viewConverter<Any>(view, checkAttach))
}

private fun <T> viewConverter(view: View, checkAttach: Boolean): AutoDisposeConverter<T> {
    if (checkAttach) {
        return RxLifecycle.bindLifecycle(view)
    }
    return AutoDispose.autoDisposable(Completable.create { emitter -> untilDetach(view, emitter) })
}

/**
 * Completes when the view detaches, waiting for it to attach first when it is not attached yet.
 */
private fun untilDetach(view: View, emitter: CompletableEmitter) {
    var attached = view.isAttachedToWindow
    val listener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            attached = true
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (attached) {
                v.removeOnAttachStateChangeListener(this)
                emitter.onComplete()
            }
        }
    }
    view.addOnAttachStateChangeListener(listener)
    emitter.setCancellable { view.removeOnAttachStateChangeListener(listener) }
}
