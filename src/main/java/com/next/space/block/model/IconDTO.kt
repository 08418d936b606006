package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 图标：type 说明 value 的含义（emoji 字符、上传文件的 ossName、网络地址或内置图标名）
 */
class IconDTO : Serializable {

    /**
     * 图标类型
     */
    var type: IconType? = null

    /**
     * 图标的值
     */
    var value: String? = null

    enum class IconType(val value: String) : Serializable {
        /**
         * emoji 字符
         */
        @SerializedName("emoji")
        EMOJI("emoji"),

        /**
         * 上传的图片，value 为 ossName
         */
        @SerializedName("upload")
        UPLOAD("upload"),

        /**
         * 网络图片，value 为 url
         */
        @SerializedName("http")
        HTTP("http"),

        /**
         * 内置图标，value 为图标名
         */
        @SerializedName("icon")
        ICON("icon");
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as IconDTO
        return type == other.type && value == other.value
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IconDTO(type=$type, value=$value)"
    }
}
