/*
 * Names the time units a reminder's value can use; Gson reads and writes each one as its lowercase
 * value string.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class DateReminderTimeUnitDTO(val value: String): Serializable {
    /**
     * 日
     */
    @SerializedName("day")
    DAY("day"),

    /**
     * 时
     */
    @SerializedName("hour")
    HOUR("hour"),

    /**
     * 分
     */
    @SerializedName("minute")
    MINUTE("minute"),
}
