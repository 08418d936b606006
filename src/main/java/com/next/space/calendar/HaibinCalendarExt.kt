/*
 * Converts between epoch milliseconds and the calendar view's year/month/day objects, using the
 * device's default time zone and adjusting month numbering between the 0-based java.util.Calendar
 * and the 1-based view calendar.
 */
package com.next.space.calendar

import com.haibin.calendarview.Calendar
import com.next.space.cflow.arch.utils.getDayInt

fun Long.timeToViewCalendar(): Calendar {
    val result = Calendar()
    val calendar = java.util.Calendar.getInstance()
    calendar.timeInMillis = this
    result.year = calendar.get(java.util.Calendar.YEAR)
    // java.util.Calendar months start at 0, so January (0) becomes 1 here, and toDayInt subtracts
    // 1 again.
    result.month = calendar.get(java.util.Calendar.MONTH).plus(1)
    result.day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
    return result
}

fun Calendar.toDayInt(): Int {
    val calendar = java.util.Calendar.getInstance()
        .apply {
            this.set(java.util.Calendar.YEAR, year)
            this.set(java.util.Calendar.MONTH, month - 1)
            this.set(java.util.Calendar.DAY_OF_MONTH, day)
        }
    return calendar.timeInMillis.getDayInt()
}
