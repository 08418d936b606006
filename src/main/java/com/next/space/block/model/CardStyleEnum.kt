package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 页面引用卡片样式
 */
enum class CardStyleEnum(val value: String) : Serializable {
    /**
     * 常规
     */
    @SerializedName("regular")
    REGULAR("regular"),

    /**
     * 页面缩略图
     */
    @SerializedName("thumbnailPage")
    THUMBNAIL_PAGE("thumbnailPage"),

    /**
     * 图片缩略图
     */
    @SerializedName("thumbnailImage")
    THUMBNAIL_IMAGE("thumbnailImage"),

    /**
     * 填充
     */
    @SerializedName("fill")
    FILL("fill"),

    /**
     * 横向矩形
     */
    @SerializedName("horizontalRectangle")
    HORIZONTAL_RECTANGLE("horizontalRectangle"),

    /**
     * 小竖向矩形
     */
    @SerializedName("smallVerticalRectangle")
    SMALL_VERTICAL_RECTANGLE("smallVerticalRectangle");

    companion object {
        /**
         * value -> CardStyleEnum
         */
        val cacheEnums: Map<String, CardStyleEnum> by lazy {
            values().associateBy { it.value }
        }
    }
}
