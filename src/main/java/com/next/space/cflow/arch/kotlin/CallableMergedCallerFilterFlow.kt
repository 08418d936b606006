/*
 * Wraps a source flow so each collection passes only the invocation items that match this caller's
 * id and argument list.
 */
package com.next.space.cflow.arch.kotlin

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CallableMergedCallerFilterFlow(
    private val source: Flow<Any?>,
    private val merged: CallableMerged<*>,
    private val id: Long,
    private val argsList: List<Any?>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A new filtering collector is made for each collection.
        source.collect(CallableMergedFilterCollector(collector, merged, id, argsList))
    }
}
