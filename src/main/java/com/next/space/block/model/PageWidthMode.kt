package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 页面宽度模式
 */
enum class PageWidthMode(val value: String) : Serializable {
    /**
     * 随屏幕宽度
     */
    @SerializedName("auto")
    Auto("auto"),

    /**
     * 固定宽度
     */
    @SerializedName("fixed")
    Fixed("fixed");

    companion object {
        /**
         * value -> PageWidthMode
         */
        val cacheEnums: Map<String, PageWidthMode> by lazy {
            values().associateBy { it.value }
        }
    }
}
