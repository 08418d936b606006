package com.next.space.kmm.base

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

// Throttle-last wait: publish a fresh deferred and suspend until someone completes it.
class ThrottleLastWait(
    private val lastComplete: Ref.ObjectRef<CompletableDeferred<Unit>?>
) {
    /**
     * Replacing the element drops any earlier deferred; only the newest waiter can be released by
     * complete.
     */
    suspend fun awaitPending() {
        val next = CompletableDeferred<Unit>()
        lastComplete.element = next
        next.await()
    }
}
