/*
 * Suspending scope block that emits once to its RxJava emitter and completes it as soon as it
 * runs.
 */
package com.next.space.cflow.arch.activity

import io.reactivex.rxjava3.core.ObservableEmitter
import kotlinx.coroutines.CoroutineScope

class LifeCycleExtImmediateStateEmitter(
    private val emitter: ObservableEmitter<Unit>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        emitter.onNext(Unit)
        emitter.onComplete()
    }
}
