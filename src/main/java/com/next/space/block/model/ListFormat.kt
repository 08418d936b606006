package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 无序列表的符号格式
 */
enum class ListFormat(val value: String) : Serializable {
    /**
     * 实心圆
     */
    @SerializedName("disc")
    DISC("disc"),

    /**
     * 空心圆
     */
    @SerializedName("circle")
    CIRCLE("circle"),

    /**
     * 方块
     */
    @SerializedName("square")
    SQUARE("square");

    companion object {
        /**
         * value -> ListFormat
         */
        val cacheEnums: Map<String, ListFormat> by lazy {
            values().associateBy { it.value }
        }
    }
}
