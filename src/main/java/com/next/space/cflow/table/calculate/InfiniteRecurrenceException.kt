package com.next.space.cflow.table.calculate

/**
 * Signals that a (row or table, property) pair re-entered its own calculation.
 */
class InfiniteRecurrenceException(msg: String? = null) : RuntimeException(msg)
