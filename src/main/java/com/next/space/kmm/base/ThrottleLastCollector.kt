/*
 * Keeps only the newest of consecutive values that test deems matching. Each emit launches a
 * ThrottleLastSend in producer and stores its job with the value in preJob. A non-matching value
 * completes lastComplete to end the pending send's wait, then joins it so the older value is sent
 * first.
 */
package com.next.space.kmm.base

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Throttle-last collector: cancel pending job when the new value matches, otherwise wait, then schedule send.
class ThrottleLastCollector<T>(
    private val preJob: Ref.ObjectRef<Pair<Job, T>?>,
    private val lastComplete: Ref.ObjectRef<CompletableDeferred<Unit>?>,
    private val producer: ProducerScope<T>,
    private val test: (T, T) -> Boolean,
    private val delayTime: Long
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val currentJob = preJob.element
        // A pending null value is never compared, so it is joined rather than cancelled.
        if (currentJob != null && currentJob.second != null && test(value, currentJob.second)) {
            currentJob.first.cancelAndJoin()
        } else {
            lastComplete.element?.complete(Unit)
            preJob.element?.first?.join()
        }
        preJob.element = producer.launch {
            ThrottleLastSend(
                delayTime = delayTime,
                producer = producer,
                value = value,
                lastComplete = lastComplete
            ).run()
        } to value
    }
}
