package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 看板卡片大小
 */
enum class BoardCardSize(val value: String) : Serializable {
    /**
     * 小
     */
    @SerializedName("small")
    SMALL("small"),

    /**
     * 中
     */
    @SerializedName("medium")
    MEDIUM("medium"),

    /**
     * 大
     */
    @SerializedName("large")
    LARGE("large");

    companion object {
        /**
         * value -> BoardCardSize
         */
        val cacheEnums: Map<String, BoardCardSize> by lazy {
            values().associateBy { it.value }
        }
    }
}
