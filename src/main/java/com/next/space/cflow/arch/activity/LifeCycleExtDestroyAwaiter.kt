package com.next.space.cflow.arch.activity

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

class LifeCycleExtDestroyAwaiter(
    private val lifecycle: Lifecycle,
    private val action: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until cancelled, then runs the action only if the lifecycle is destroyed
        try {
            // Never returns normally, so the finally block runs only on cancellation.
            awaitCancellation()
        } finally {
            // Cancellation for other reasons, such as the scope ending before destruction, skips
            // the action.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                action()
            }
        }
    }
}
