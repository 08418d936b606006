package com.next.space.cflow.dynamic.common

import com.next.space.block.model.page.PageActivityEditDTO
import kotlin.comparisons.compareValues

/**
 * Same ordering as DynamicDto2VoFlatMapFunctionEditTimeComparator: ascending timestamp, with null treated as 0 so it sorts
 * first. Any other element type throws ClassCastException.
 */
class DynamicDto2VoFlatMapFunctionViewEditTimeComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val timestamp1 = (o1 as PageActivityEditDTO).timestamp?:0L
        val timestamp2 = (o2 as PageActivityEditDTO).timestamp?:0L
        return compareValues(timestamp1,timestamp2)
    }
}
