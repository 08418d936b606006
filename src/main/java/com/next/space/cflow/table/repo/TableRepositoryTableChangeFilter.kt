package com.next.space.cflow.table.repo

import io.reactivex.rxjava3.functions.Predicate

import kotlin.Unit

/**
 * Passes a change signal downstream only while filterChanges returns true. It is checked on each
 * event.
 */
internal class TableRepositoryTableChangeFilter(private val filterChanges: () -> Boolean) : Predicate<Unit> {
    override fun test(it: Unit): Boolean = filterChanges.invoke()
}
