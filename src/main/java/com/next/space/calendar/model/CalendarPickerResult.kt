/*
 * Holds the choices returned by the calendar picker: a start time (null means cleared), whether
 * time of day is included, optional display formats, a reminder and an optional end time.
 */
package com.next.space.calendar.model

import com.next.space.block.model.DateFormat
import com.next.space.block.model.DateReminderDTO
import com.next.space.block.model.TimeFormat

class CalendarPickerResult(
    var time: Long?,
    var includeTime: Boolean,
    var dateFormat: DateFormat? = null,
    var timeFormat: TimeFormat? = null,
    var reminder: DateReminderDTO? = null,
    var selectEndTime:Long = 0,
) {
    fun isSelectRange(): Boolean {
        // True only when time is non-null, at least 1 and below selectEndTime; with the default
        // selectEndTime of 0 the range is empty, so e.g. time=500 gives false.
        return time in (1..<selectEndTime)
    }

    fun isClear():Boolean{
        return time==null
    }
    override fun toString(): String {
        return "CalendarPickerResult(time=$time, includeTime=$includeTime, dateFormat=$dateFormat, timeFormat=$timeFormat)"
    }


}
