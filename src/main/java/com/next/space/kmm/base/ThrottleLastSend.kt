/*
 * Sends one value after waiting at most delayTime for its freshly published deferred to be
 * completed.
 */
package com.next.space.kmm.base

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withTimeoutOrNull

// Throttle-last sender: wait for pending completion, then emit the latest value.
class ThrottleLastSend<T>(
    private val delayTime: Long,
    private val producer: ProducerScope<T>,
    private val value: T,
    private val lastComplete: Ref.ObjectRef<CompletableDeferred<Unit>?>
) {
    suspend fun run() {
        withTimeoutOrNull(delayTime) {
            ThrottleLastWait(lastComplete).awaitPending()
        }
        // This runs whether the wait was completed or timed out, because withTimeoutOrNull returns
        // null instead of throwing.
        producer.send(value)
    }
}
