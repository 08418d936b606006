/*
 * Suspending scope block that waits until the lifecycle is at least the given state, then emits
 * once and completes.
 */
package com.next.space.cflow.arch.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlinx.coroutines.CoroutineScope

internal class LifeCycleExtStateReachedEmitter(
    private val lifecycle: Lifecycle,
    private val state: Lifecycle.State,
    private val emitter: ObservableEmitter<Unit>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lifecycle.whenStateAtLeast(state) {
            emitter.onNext(Unit)
        }
        // Runs only after the wait returns; if the wait is cancelled, completion is skipped.
        emitter.onComplete()
    }
}
