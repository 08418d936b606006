/*
 * Maps each upstream element to an inner flow and emits those inner flows one after another in
 * upstream order. collectTo numbers each element, calls transform on it in sequence, then launches
 * a coroutine that waits under a shared mutex until the emitted-flow counter equals its number. A
 * semaphore with concurrency permits limits how many of these coroutines exist at once.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.next.space.kmm.base

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

internal class ChannelFlowTransformOrdered<T, R>(
    val flow: Flow<T>,
    val transform: suspend (T) -> Flow<R>,
    val concurrency: Int,
) : ChannelFlow<R>(EmptyCoroutineContext, -2, BufferOverflow.SUSPEND) {
    /**
     * The fusion arguments are ignored, so the copy keeps the constructor's buffer settings.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<R> {
        return ChannelFlowTransformOrdered(flow, transform, concurrency)
    }

    override suspend fun collectTo(scope: ProducerScope<R>) {
        val collector = SendingCollector(scope)
        coroutineScope {
            val semaphore = Semaphore(concurrency)
            val count = AppAtomicLong(0)
            var currentNo = 0L
            val emitLock = Mutex()
            flow.collect {
                ensureActive()
                val no = count.getAndIncrement()
                val f = transform(it)
                // When all permits are held, upstream collection suspends here until an earlier
                // coroutine finishes.
                semaphore.acquire()
                launch {
                    try {
                        emitLock.lock()
                        // 等待前面的元素发射完毕，按原顺序输出
                        while (currentNo != no) {
                            // Dropping the lock while polling lets the matching coroutine take it:
                            // element 2 loops until elements 0 and 1 are fully emitted.
                            emitLock.unlock()
                            delay(1)
                            emitLock.lock()
                        }
                        try {
                            collector.emitAll(f)
                            // Raised only after the whole inner flow is emitted, which frees the
                            // next number.
                            currentNo++
                        } finally {
                            emitLock.unlock()
                        }
                    } finally {
                        // In finally, so a permit returns whether emitting completes or throws.
                        semaphore.release()
                    }
                }
            }
        }
    }
}
