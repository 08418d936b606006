package com.next.space.cflow.arch.kotlin

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Collector of mapLatestThrottleWithPredicate: a value the running transform already serves
 * (predicate(old, new) true while it runs) is dropped; any other value waits for the running
 * transform and then starts its own, so transforms never overlap and results keep their order.
 */
internal class MapLatestThrottleWithPredicateCollector<T, R>(
    private val scope: ProducerScope<R>,
    private val previous: Ref.ObjectRef<Pair<T, Job>?>,
    private val predicate: suspend (T, T) -> Boolean,
    private val transform: suspend (T) -> R,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        scope.ensureActive()
        previous.element?.let { (oldValue, oldJob) ->
            if (oldJob.isActive) {
                if (predicate(oldValue, value)) {
                    val trace = Thread.currentThread().stackTrace[2]
                    val tag = "${trace.fileName}-${trace.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "mapLatestThrottleWithPredicate reuse previous: $oldValue, new=$value")
                    }
                    return
                }
                oldJob.join()
            }
        }
        val newJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            scope.send(transform(value))
        }
        previous.element = value to newJob
    }
}
