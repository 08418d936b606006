package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 块内容的对齐方式
 */
enum class BlockGravity(val value: String) : Serializable {
    /**
     * 居左
     */
    @SerializedName("left")
    LEFT("left"),

    /**
     * 居中
     */
    @SerializedName("center")
    CENTER("center"),

    /**
     * 居右
     */
    @SerializedName("right")
    RIGHT("right");

    companion object {
        /**
         * value -> BlockGravity
         */
        val cacheEnums: Map<String, BlockGravity> by lazy {
            values().associateBy { it.value }
        }
    }
}
