package com.zenrorel.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {

    /**
     * The time (ms since the epoch) in the pattern of SimpleDateFormat, in the default time zone.
     */
    @JvmStatic
    fun format(pattern: String, time: Long): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(time)
    }

    /**
     * True when the time falls on today's date.
     */
    @JvmStatic
    fun isToday(time: Long): Boolean {
        return isSameDay(time, System.currentTimeMillis())
    }

    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
            c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }
}
