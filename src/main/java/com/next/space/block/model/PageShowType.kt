package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import com.zenrorel.hash.toMurmurHash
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

    /**
     * The view type of the card style, hashed from value as ReferenceType does.
     */
    val hash: Long = value.toMurmurHash()

    companion object {
        /**
         * value -> PageShowType
         */
        val cacheEnums: Map<String, PageShowType> by lazy {
            values().associateBy { it.value }
        }
    }
}
