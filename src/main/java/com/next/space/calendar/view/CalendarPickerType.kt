package com.next.space.calendar.view

/**
 * Which columns the time picker shows, combined with +, e.g. YEAR + MONTH. The order of the
 * flags is the order TimePickerBuilder.setType takes: year, month, day, hour, minute, second.
 */
@JvmInline
value class CalendarPickerType(val flags: Int) {

    operator fun plus(other: CalendarPickerType): CalendarPickerType =
        CalendarPickerType(flags or other.flags)

    /**
     * One entry per column (year, month, day, hour, minute, second); false hides the column.
     */
    fun toBooleanArray(): BooleanArray = BooleanArray(6) { flags and (1 shl it) != 0 }

    companion object {
        val YEAR = CalendarPickerType(1)
        val MONTH = CalendarPickerType(1 shl 1)
        val DAY = CalendarPickerType(1 shl 2)
        val HOUR = CalendarPickerType(1 shl 3)
        val MINUTE = CalendarPickerType(1 shl 4)
        val SECOND = CalendarPickerType(1 shl 5)
    }
}
