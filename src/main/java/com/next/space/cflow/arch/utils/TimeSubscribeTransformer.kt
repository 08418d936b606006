package com.next.space.cflow.arch.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.internal.observers.DisposableLambdaObserver

/**
 * Starts the shared time updates when subscribed and stops them when disposed.
 */
class TimeSubscribeTransformer(val upstream: Observable<Long>) : Observable<Long>() {
    /**
     * Subscribing starts the shared updates and disposing stops them, so each subscriber keeps
     * them running while it lives.
     */
    override fun subscribeActual(observer: Observer<in Long>) {
        upstream.subscribe(
            DisposableLambdaObserver(
                observer,
                { startUpdateTimeIfNeed() },
                { stopUpdateTimeIfNeed() }
            )
        )
    }

}
