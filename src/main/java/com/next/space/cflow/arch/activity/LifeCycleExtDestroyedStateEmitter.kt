/*
 * Bridges coroutine cancellation to an RxJava observable: the block never returns on its own, and
 * once cancelled it emits and completes only for a destroyed lifecycle.
 */
package com.next.space.cflow.arch.activity

import androidx.lifecycle.Lifecycle
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

class LifeCycleExtDestroyedStateEmitter(
    private val lifecycle: Lifecycle,
    private val emitter: ObservableEmitter<Unit>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until cancelled, then emits and completes only if the lifecycle is destroyed
        try {
            awaitCancellation()
        } finally {
            // On any other cancellation, subscribers get neither a value nor completion.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                emitter.onNext(Unit)
                emitter.onComplete()
            }
        }
    }
}
