package com.next.space.kmm.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Fixed-window flush loop: wait for timerSignal, delay window, then flush buffer.
class FixedWindowLoop<T>(
    private val timerSignal: Channel<Unit>,
    private val windowMillis: Long,
    private val mutex: Mutex,
    private val buffer: MutableList<T>,
    private val producer: ProducerScope<T>,
    private val transform: suspend (ProducerScope<T>, List<T>) -> Unit
) {
    /**
     * Runs until timerSignal is closed; each signal opens one window, so values arriving during
     * the delay join that window's flush.
     */
    suspend fun run(scope: CoroutineScope) {
        for (signal in timerSignal) {
            delay(windowMillis)
            mutex.withLock {
                if (buffer.isNotEmpty()) {
                    // The flush runs in its own coroutine, so the loop can take the next signal
                    // without waiting for downstream sends.
                    scope.launch {
                        flushWindow(producer, transform, buffer)
                    }
                }
            }
        }
    }

    /**
     * Takes what the window collected (emptying the buffer under the lock) and hands it to
     * transform, which sends the result through producer.
     */
    private suspend fun flushWindow(
        producer: ProducerScope<T>,
        transform: suspend (ProducerScope<T>, List<T>) -> Unit,
        buffer: MutableList<T>
    ) {
        val window = mutex.withLock {
            buffer.toList().also { buffer.clear() }
        }
        if (window.isNotEmpty()) {
            transform(producer, window)
        }
    }
}
