/*
 * Carries a card's drag state and time range, keyed by uuid.
 */
package com.next.space.cflow.table.ui.timelinelayout

data class TimelineItemDragEvent(
    val uuid: String,
    val dragging: Boolean,
    val startTime: Long = 0,
    val endTime: Long = 0,
)
