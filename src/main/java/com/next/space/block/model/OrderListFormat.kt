package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 有序列表的序号格式
 */
enum class OrderListFormat(val value: String) : Serializable {
    /**
     * 1. 2. 3.
     */
    @SerializedName("numbers")
    NUMBERS("numbers"),

    /**
     * a. b. c.
     */
    @SerializedName("letters")
    LETTERS("letters"),

    /**
     * i. ii. iii.
     */
    @SerializedName("roman")
    ROMAN("roman");

    companion object {
        /**
         * value -> OrderListFormat
         */
        val cacheEnums: Map<String, OrderListFormat> by lazy {
            values().associateBy { it.value }
        }
    }
}
