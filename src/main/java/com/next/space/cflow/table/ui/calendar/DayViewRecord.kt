/*
 * Wraps a schedule block with its time range for the day-view layout. Records sort by start time,
 * then by creation time, and intersect finds overlaps.
 */
package com.next.space.cflow.table.ui.calendar

import com.next.space.block.model.BlockDTO

/**
 * 包装布局层日程块
 */
class DayViewRecord(
    val block:          BlockDTO,
    val startTime:        Long,
    val endTime:          Long,
    val hasReminder:     Boolean,
) : Comparable<DayViewRecord> {

    /**
     * Layout column assigned to this record among overlapping records.
     */
    var     columnIndex:   Int = 0
    var     columnCount:   Int = 1

    override fun compareTo(other: DayViewRecord): Int {
        // 如果开始时间相同，按创建时间升序排序
        return startTime.compareTo(other.startTime)
            .takeIf { it != 0 }
            ?: (block.createdAt ?: 0L).compareTo(other.block.createdAt ?: 0L)
    }

    fun intersect(other: DayViewRecord): Boolean {
        // Half-open test: two records that only touch, one ending where the other starts, do not
        // intersect.
        return startTime < other.endTime && endTime > other.startTime
    }
}
