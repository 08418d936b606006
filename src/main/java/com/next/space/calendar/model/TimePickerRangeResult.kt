package com.next.space.calendar.model

/**
 * Result of the range picker (CalendarPickerRangeDialogFragment): start of the first picked day and
 * end of the last one, in milliseconds; null where that end is open.
 */
data class TimePickerRangeResult(
    val start: Long?,
    val end: Long?,
)
