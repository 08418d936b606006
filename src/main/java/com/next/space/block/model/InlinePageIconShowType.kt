package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 行内页面引用的图标显示方式
 */
enum class InlinePageIconShowType(val value: String) : Serializable {
    /**
     * 全部显示（无图标时显示默认图标）
     */
    @SerializedName("showAll")
    SHOW_ALL("showAll"),

    /**
     * 只显示自定义图标
     */
    @SerializedName("showCustom")
    SHOW_CUSTOM("showCustom"),

    /**
     * 不显示
     */
    @SerializedName("hide")
    HIDE("hide");

    companion object {
        /**
         * value -> InlinePageIconShowType
         */
        val cacheEnums: Map<String, InlinePageIconShowType> by lazy {
            values().associateBy { it.value }
        }
    }
}
