package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 页面行距布局
 */
enum class PageLayoutEnum(val value: String) : Serializable {
    /**
     * 默认
     */
    @SerializedName("default")
    DEFAULT("default"),

    /**
     * 宽松
     */
    @SerializedName("loose")
    LOOSE("loose"),

    /**
     * 紧凑
     */
    @SerializedName("compact")
    COMPACT("compact");

    companion object {
        /**
         * value -> PageLayoutEnum
         */
        val cacheEnums: Map<String, PageLayoutEnum> by lazy {
            values().associateBy { it.value }
        }
    }
}
