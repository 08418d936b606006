package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 页面引用块的显示大小
 */
enum class PageShowType(val value: String) : Serializable {
    /**
     * 默认
     */
    @SerializedName("default")
    DEFAULT("default"),

    /**
     * 小
     */
    @SerializedName("small")
    SMALL("small"),

    /**
     * 大
     */
    @SerializedName("large")
    LARGE("large");

    companion object {
        /**
         * value -> PageShowType
         */
        val cacheEnums: Map<String, PageShowType> by lazy {
            values().associateBy { it.value }
        }
    }
}
