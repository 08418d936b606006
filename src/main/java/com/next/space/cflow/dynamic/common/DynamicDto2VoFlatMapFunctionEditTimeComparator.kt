/*
 * Orders PageActivityEditDTO items by ascending timestamp, counting a null timestamp as 0;
 * elements of any other type throw ClassCastException.
 */
package com.next.space.cflow.dynamic.common

import com.next.space.block.model.page.PageActivityEditDTO
import kotlin.comparisons.compareValues

class DynamicDto2VoFlatMapFunctionEditTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val timestamp1 = (o1 as PageActivityEditDTO).timestamp ?: 0L
        val timestamp2 = (o2 as PageActivityEditDTO).timestamp ?: 0L
        return compareValues(timestamp1, timestamp2)
    }
}
