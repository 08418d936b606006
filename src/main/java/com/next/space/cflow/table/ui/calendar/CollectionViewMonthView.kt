package com.next.space.cflow.table.ui.calendar

import com.haibin.calendarview.Calendar
import com.next.space.cflow.arch.utils.getDayInt

/**
 * Time of day is left at the current moment, so getDayInt must reduce the millis to a day.
 */
fun Calendar.toDayInt(): Int {
    val cal = java.util.Calendar.getInstance()
    cal.set(java.util.Calendar.YEAR, this.year)
    // This Calendar's month is 1-based while java.util.Calendar uses 0-based months: March 3
    // becomes 2.
    cal.set(java.util.Calendar.MONTH, this.month-1)
    cal.set(java.util.Calendar.DAY_OF_MONTH, this.day)
    val mills = cal.timeInMillis
    return getDayInt(mills)
}

fun Long.timeToViewCalendar(): Calendar {
    val viewCalendar = Calendar()
    val cal = java.util.Calendar.getInstance()
    cal.timeInMillis=this
    viewCalendar.year = cal.get(java.util.Calendar.YEAR)
    // Converts back to 1-based months, the inverse of toDayInt.
    viewCalendar.month = cal.get(java.util.Calendar.MONTH)+1
    viewCalendar.day = cal.get(java.util.Calendar.DAY_OF_MONTH)
    return viewCalendar
}
