/*
 * Producer block that collects the source flow with a collector given the producer scope, the
 * predicate, the transform and a shared reference to the previous value and its job.
 */
package com.next.space.cflow.arch.kotlin

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref

private class MapLatestThrottleWithPredicateBlock<T, R>(
    private val flow: Flow<T>,
    private val predicate: suspend (T, T) -> Boolean,
    private val transform: suspend (T) -> R
) : suspend (ProducerScope<R>) -> Unit {
    /**
     * A fresh reference is created on each invocation, so every collection of the block starts
     * with no previous value.
     */
    override suspend fun invoke(scope: ProducerScope<R>) {
        // shared between emissions: the last value and the job transforming it
        val previous = Ref.ObjectRef<Pair<T, Job>?>()
        flow.collect(
            MapLatestThrottleWithPredicateCollector(
                scope,
                previous,
                predicate,
                transform
            )
        )
    }
}
