@file:JvmName("CalendarExt")

package com.next.space.cflow.arch.utils

import java.util.Calendar
import java.util.TimeZone

/**
 * The local calendar day of this time (ms), as a count of days since 1970-01-01, so two times on
 * the same local day give the same number.
 */
val Long.dayInt: Int
    get() = getDayInt()

/**
 * Whole calendar days from [from] to [to]: positive when [to] is later; the time of day does not
 * count, so 23:59 and 00:01 of the next day are one day apart.
 */
fun getDayDiff(to: Calendar, from: Calendar): Int {
    return (localDayNumber(to) - localDayNumber(from)).toInt()
}

/**
 * The time from [from] until this date split into whole years and the days left over. With
 * [countToday] the day [from] itself counts as one more day. A date before [from] gives (0, 0).
 */
fun Calendar.getYearDiff(from: Calendar, countToday: Boolean): Pair<Int, Int> {
    if (localDayNumber(this) < localDayNumber(from)) return 0 to 0
    var years = 0
    val cursor = (from.clone() as Calendar)
    while (true) {
        val next = (cursor.clone() as Calendar).apply { add(Calendar.YEAR, 1) }
        if (localDayNumber(next) > localDayNumber(this)) break
        cursor.timeInMillis = next.timeInMillis
        years++
    }
    var days = getDayDiff(this, cursor)
    if (countToday) days += 1
    return years to days
}

private fun localDayNumber(calendar: Calendar): Long {
    val zone: TimeZone = calendar.timeZone
    val millis = calendar.timeInMillis
    return Math.floorDiv(millis + zone.getOffset(millis), 24L * 60 * 60 * 1000)
}
