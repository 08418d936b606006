package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 页面字体
 */
enum class FontFormat(val value: String) : Serializable {
    /**
     * 默认字体
     */
    @SerializedName("default")
    DEFAULT("default"),

    /**
     * 思源宋体
     */
    @SerializedName("sourceHanSerif")
    SOURCE_HAN_SERIF("sourceHanSerif"),

    /**
     * 霞鹜文楷
     */
    @SerializedName("lxgwWenKai")
    LXGW_WEN_KAI("lxgwWenKai"),

    /**
     * Lora
     */
    @SerializedName("loraVariable")
    LORA_VARIABLE("loraVariable"),

    /**
     * DM Mono 等宽
     */
    @SerializedName("dmMono")
    DM_MONO("dmMono");

    companion object {
        /**
         * value -> FontFormat
         */
        val cacheEnums: Map<String, FontFormat> by lazy {
            values().associateBy { it.value }
        }
    }
}
