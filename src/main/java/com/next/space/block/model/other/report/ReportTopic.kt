package com.next.space.block.model.other.report

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 上报主题
 */
enum class ReportTopic(val value: String) : Serializable {
    /**
     * 活动
     */
    @SerializedName("activity")
    ACTIVITY("activity");

    companion object {
        /**
         * value -> ReportTopic
         */
        val cacheEnums: Map<String, ReportTopic> by lazy {
            values().associateBy { it.value }
        }
    }
}
