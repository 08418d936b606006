package com.next.space.block.model.other.report

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 上报事件类型
 */
enum class ReportType(val value: String) : Serializable {
    /**
     * 进入
     */
    @SerializedName("enter")
    ENTER("enter"),

    /**
     * 活跃
     */
    @SerializedName("active")
    ACTIVE("active");

    companion object {
        /**
         * value -> ReportType
         */
        val cacheEnums: Map<String, ReportType> by lazy {
            values().associateBy { it.value }
        }
    }
}
