/*
 * Collects the source flow in order and runs transform for each value in its own coroutine, then
 * sends the result to the producer scope. Before a new transform starts, a still-running previous
 * job is cancelled when predicate(old, new) is true. The previous job is then joined either way,
 * so at most one transform runs at a time and results keep source order.
 */
package com.next.space.cflow.arch.kotlin

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * 按顺序collect flow  后面的value覆盖前面的value.
 */
private class MapLatestWithPredicateBlock<T, R>(
    private val flow: Flow<T>,
    private val predicate: suspend (T, T) -> Boolean,
    private val transform: suspend (T) -> R
) : suspend (ProducerScope<R>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<R>) {
        val previous = Ref.ObjectRef<Pair<T, Job>?>()
        flow.collect(object : FlowCollector<T> {
            override suspend fun emit(value: T) {
                // Throws a cancellation exception to stop collection once the producer scope is no
                // longer active.
                scope.ensureActive()
                val last = previous.element
                if (last != null) {
                    val (preValue, job) = last
                    if (job.isActive) {
                        if (predicate.invoke(preValue, value)) {
                            // Stack frame index 2 is used as the caller, and its file and method
                            // name form the log tag.
                            val element = Thread.currentThread().stackTrace[2]
                            if (saveLogForTag(element.fileName + "-" + element.methodName)) {
                                enqueueLog(
                                    LogLevel.D,
                                    element.fileName + "-" + element.methodName,
                                    "mapLatestWithPredicate cancel pre: $preValue， new=$value"
                                )
                            }
                            // Cancelling drops the stale result unless its transform has already
                            // sent it. When the predicate is false, the old job finishes and its
                            // result is still sent.
                            job.cancel(CallableMerged.CancelByTransformLatest)
                        }
                        // previous job is active
                        job.join() // wait for previous job to finish before starting a new one
                    }
                }
                // UNDISPATCHED runs transform at once, up to its first suspension. The stored pair
                // lets the next emission check and join this job.
                previous.element = value to scope.launch(start = CoroutineStart.UNDISPATCHED) {
                    scope.send(transform(value))
                }
            }
        })
    }
}
