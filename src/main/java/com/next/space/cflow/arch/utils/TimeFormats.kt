/*
 * Turns a millisecond timestamp into a "last edit" label. Within the last three local calendar
 * days it uses a day word (today, yesterday, day before yesterday) plus HH:mm; older times get a
 * date from one of two resource patterns, picked by whether the year equals the current year.
 * getFormatTime builds the prefix and day buckets from the top activity's strings and hands older
 * timestamps to otherTime.
 */
package com.next.space.cflow.arch.utils

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.utils.DateUtils

object TimeFormats {
    private const val oneDayMillis = 24 * 60 * 60 * 1000
    fun getFormatTime(timestamp: Long?): String {
        timestamp ?: return ""
        val currentTime = System.currentTimeMillis()
        // Truncates the current local time to midnight, giving the start of today that the buckets
        // below count back from.
        val calendar = java.util.Calendar.getInstance()
        calendar.set(java.util.Calendar.MILLISECOND, 0)
        calendar.set(java.util.Calendar.SECOND, 0)
        calendar.set(java.util.Calendar.MINUTE, 0)
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
        val todayTimeT0 = calendar.timeInMillis
        val yesterdayT0Timestamp = todayTimeT0 - 24 * 60 * 60 * 1000
        val twoDaysAgoT0Timestamp = todayTimeT0 - 48 * 60 * 60 * 1000
        // Without a top activity no label is produced, even for a valid timestamp.
        val topActivity = getTopActivity() ?: return ""
        val result = StringBuilder()
        result.append(topActivity.getString(R.string.last_edit_time))
        result.append(" ")
        when {
            // Bounds are strict, so a timestamp exactly at today's midnight lands in the yesterday
            // bucket.
            timestamp > todayTimeT0 -> {
                result.append(topActivity.getString(R.string.today)).append(" ")
                    .append(DateUtils.format("HH:mm", timestamp.toLong()))
            }

            timestamp > yesterdayT0Timestamp -> {
                result.append(topActivity.getString(R.string.yesterday)).append(" ")
                    .append(
                        DateUtils.format(
                            "HH:mm",
                            timestamp.toLong()
                        )
                    )
            }

            timestamp > twoDaysAgoT0Timestamp -> {
                result.append(topActivity.getString(R.string.day_before_yesterday)).append(" ")
                    .append(
                        DateUtils.format(
                            "HH:mm",
                            timestamp.toLong()
                        )
                    )
            }

            else -> {
                return result.append(otherTime(currentTime, timestamp)).toString()
            }
        }

        return result.toString()
    }

    private fun otherTime(currentTime: Long, timestamp: Long): String {
        // Compares the four-digit years of now and the timestamp as strings; a null result from
        // DateUtils.format becomes an empty string.
        return if (DateUtils.format("yyyy", currentTime) == DateUtils.format(
                "yyyy",
                timestamp.toLong()
            )
        ) {
            DateUtils.format(getApplicationContext().getString(R.string.snapshotsfragment_kt_str_1), timestamp.toLong())
        } else {
            DateUtils.format(getApplicationContext().getString(R.string.date_format), timestamp.toLong())
        } ?: ""
    }
}
