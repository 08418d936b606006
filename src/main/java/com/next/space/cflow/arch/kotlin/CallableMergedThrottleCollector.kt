/*
 * Runs a suspend transform on each upstream value in a producer-scope coroutine and sends each
 * result to the channel. The shared reference holds the last started value and its job. While that
 * job is active, a new value is skipped if the predicate accepts it; otherwise collection waits
 * for the job to end.
 */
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
import java.util.concurrent.atomic.AtomicReference

internal class CallableMergedThrottleCollector(
    private val scope: ProducerScope<Any?>,
    private val previous: AtomicReference<kotlin.Pair<Any?, Job>?>,
    private val predicate: (old: Any?, new: Any?) -> Boolean,
    private val transform: suspend (Any?) -> Any?
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        scope.ensureActive()
        previous.get()?.let { (oldValue, oldJob) ->
            if (oldJob.isActive) {
                // Skip the new value while the running job can serve it
                if (predicate(oldValue, value)) {
                    // The log tag is built from the file and method names of a stack frame.
                    val trace = Thread.currentThread().stackTrace[2]
                    val tag = "${trace.fileName}-${trace.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(
                            LogLevel.D,
                            tag,
                            "mapLatestThrottleWithPredicate reuse previous: $oldValue, new=$value"
                        )
                    }
                    return
                }
                // Waits for the running transform so results are sent in arrival order.
                oldJob.join()
            }
        }
        // UNDISPATCHED starts the transform on this thread at once and runs it until its first
        // suspension.
        val newJob: Job = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            val transformed: Any? = transform.invoke(value)
            scope.send(transformed)
        }
        previous.set(value to newJob)
    }
}
