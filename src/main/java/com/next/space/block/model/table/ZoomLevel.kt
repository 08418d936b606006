package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 时间轴视图的时间刻度
 */
enum class ZoomLevel(val value: String) : Serializable {
    /**
     * 小时
     */
    @SerializedName("hour")
    HOUR("hour"),

    /**
     * 天
     */
    @SerializedName("day")
    DAY("day"),

    /**
     * 周
     */
    @SerializedName("week")
    WEEK("week"),

    /**
     * 双周
     */
    @SerializedName("biweek")
    BIWEEK("biweek"),

    /**
     * 月
     */
    @SerializedName("month")
    MONTH("month"),

    /**
     * 季度
     */
    @SerializedName("quarter")
    QUARTER("quarter"),

    /**
     * 年
     */
    @SerializedName("year")
    YEAR("year");

    companion object {
        /**
         * value -> ZoomLevel
         */
        val cacheEnums: Map<String, ZoomLevel> by lazy {
            values().associateBy { it.value }
        }
    }
}
