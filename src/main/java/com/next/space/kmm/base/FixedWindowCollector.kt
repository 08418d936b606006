/*
 * Appends emitted values to a buffer shared under a mutex, and signals timerSignal once per
 * window, when the buffer goes from empty to non-empty.
 */
package com.next.space.kmm.base

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Fixed-window collector: buffer values, start timer when window begins, and signal flush.
class FixedWindowCollector<T>(
    private val mutex: Mutex,
    private val timerSignal: Channel<Unit>,
    private val buffer: MutableList<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val shouldStartTimer = mutex.withLock {
            val shouldStart = buffer.isEmpty()
            buffer.add(value)
            shouldStart
        }
        // The signal is sent outside the lock, so a suspended send never holds the mutex.
        if (shouldStartTimer) {
            timerSignal.send(Unit)
        }
    }
}
