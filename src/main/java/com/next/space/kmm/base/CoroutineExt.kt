/*
 * Extension helpers for Kotlin coroutines and flows: a process-wide supervisor scope, an ordered
 * concurrent flat-map, a throttle that keeps the latest value, and time-window batching. Both
 * throttleLast and fixedWindowBuffer run inside channelFlow and launch child coroutines that send
 * values while upstream collection goes on.
 */
package com.next.space.kmm.base

import kotlin.Pair
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.DEFAULT_CONCURRENCY
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * SupervisorJob keeps one failing child from cancelling the scope or its siblings.
 */
val AppGlobalScope = CoroutineScope(SupervisorJob() + AppCoroutineExceptionHandler.Default)

/**
 * flatMapOrdered 是一个并发且有序的扁平化操作：
 * - 有序性：无论上游数据到达快慢、下游耗时多长，输出顺序和输入顺序一致（FIFO）
 * - 并发性：多个内层 flow 同时执行，并发度由 concurrency 参数控制
 */
fun <T, R> Flow<T>.flatMapOrdered(
    concurrency: Int = DEFAULT_CONCURRENCY,
    transform: suspend (value: T) -> Flow<R>
): Flow<R> =
    ChannelFlowTransformOrdered(this, transform, concurrency)
/**
 * 节流采集数据
 * 在指定间隔内 只采集靠后的的发射的数据
 * **/
fun <T> Flow<T>.throttleLast(
    delayTime: Long,
    test: (pre: T, current: T) -> Boolean = { _, _ -> true }
): Flow<T> {
    return channelFlow {
        // Holds the pending timer and the value it will send. lastComplete is the signal that
        // stops that timer without sending.
        var preJob: Pair<Job, T>? = null
        var lastComplete: CompletableDeferred<Unit>? = null
        collect {
            // Completing lastComplete makes the pending timer's await return Unit rather than
            // null, so that timer does not send. The current value is then sent at once.
            fun sendData() {
                lastComplete?.complete(Unit)
                lastComplete = null
                preJob = null
                launch { send(it) }
            }
            val lastPre = preJob
            when {
                // The first value after an idle period is held for up to delayTime. For example,
                // with delayTime=100 and a at 0, a is sent at 100 if nothing else arrives.
                lastPre == null -> {
                    val deferred = CompletableDeferred<Unit>().also {
                        lastComplete = it
                    }
                    val timeJob = launch {
                        withTimeoutOrNull(delayTime) {
                            deferred.await()
                        } ?: sendData()
                    }
                    preJob = timeJob to it
                }

                // With the default test, if b arrives at 30, a's timer is silenced and b is sent
                // at 30.
                test(lastPre.second, it) -> {
                    sendData()
                }

                else -> {
                    // When test rejects the new value, the old timer is cancelled and the new
                    // value starts its own full delayTime wait.
                    lastPre.first.cancel()
                    lastComplete?.complete(Unit)
                    val deferred = CompletableDeferred<Unit>().also {
                        lastComplete = it
                    }
                    // This timer sends the held value if its deferred is not completed within
                    // delayTime. If a later value completes it first, nothing is sent.
                    val timeJob = launch {
                        withTimeoutOrNull(delayTime) {
                            deferred.await()
                        } ?: sendData()
                    }
                    preJob = timeJob to it
                }
            }
        }
    }

}

/**
 * 使用时间作为窗口大小
 * **/
fun <T> Flow<T>.fixedWindowBuffer(windowMillis: Long): Flow<List<T>> {
    return fixedWindowBuffer(windowMillis) { it }
}
/**
 * 使用时间作为窗口大小
 * 然后对窗口中的内容进行转换
 * **/
fun <T,R> Flow<T>.fixedWindowBuffer(
    windowMillis: Long,
    transform: suspend (List<T>) -> R
): Flow<R> = channelFlow {
    val cache = mutableListOf<T>()
    val mutex = Mutex()
    // Because the channel is CONFLATED, values that arrive during one window leave at most one
    // pending signal.
    val overflowSignal = Channel<Unit>(Channel.CONFLATED)
    launch {
        // 收到新数据后等待一个窗口时间，再把窗口内缓存的数据转换后发送
        for (ignored in overflowSignal) {
            // For example, with windowMillis=100 and values at 0, 20 and 150: [v0, v20] is flushed
            // at 100 and [v150] at 200. A leftover signal may later start a window that finds the
            // cache empty and skips.
            delay(windowMillis)
            mutex.withLock {
                if (cache.isNotEmpty()) {
                    // The mutex is held while transform and send run, so collecting new values
                    // waits for the flush.
                    coroutineScope {
                        this@channelFlow.send(transform(cache.toList()))
                        cache.clear()
                    }
                }
            }
        }
    }
    collect { value ->
        mutex.withLock {
            cache.add(value)
            overflowSignal.trySend(Unit)
        }
    }
    // Closing the channel ends the loop once the pending signals are drained. Values still cached
    // are then flushed here without waiting for a window.
    overflowSignal.close()
    mutex.withLock {
        val result = cache.toList()
        cache.clear()
        result
    }.takeIf { it.isNotEmpty() }?.let {
        send(transform(it))
    }
}
