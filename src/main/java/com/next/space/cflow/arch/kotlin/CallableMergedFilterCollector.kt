/*
 * Forwards an upstream value downstream only when it belongs to this caller's arguments.
 */
package com.next.space.cflow.arch.kotlin

import kotlinx.coroutines.flow.FlowCollector

internal class CallableMergedFilterCollector(
    private val collector: FlowCollector<Any?>,
    private val merged: CallableMerged<*>,
    private val id: Long,
    private val argsList: List<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not an InvokeItem throws ClassCastException.
        val item = value as CallableMerged.InvokeItem<*>
        // Under KeepNew, older invocations are dropped; for example, with id 5, item 4 is skipped.
        if (merged.strategy == CallableMerged.MergeStrategy.KeepNew && item.id < id) return
        if (item.args == argsList) {
            collector.emit(value)
        }
    }
}
