package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 嵌入网页的来源。AIRTABLE..CODEPEN 之间的顺序即插入菜单的顺序
 */
enum class EmbedType(val value: String) : Serializable {
    /**
     * 普通网页
     */
    @SerializedName("webpage")
    WEBPAGE("webpage"),

    /**
     * Airtable
     */
    @SerializedName("airtable")
    AIRTABLE("airtable"),

    /**
     * Figma
     */
    @SerializedName("figma")
    FIGMA("figma"),

    /**
     * Sketch
     */
    @SerializedName("sketch")
    SKETCH("sketch"),

    /**
     * 墨刀
     */
    @SerializedName("modao")
    MODAO("modao"),

    /**
     * 摹客
     */
    @SerializedName("mockplus")
    MOCKPLUS("mockplus"),

    /**
     * Excalidraw
     */
    @SerializedName("excalidraw")
    EXCALIDRAW("excalidraw"),

    /**
     * ProcessOn
     */
    @SerializedName("processon")
    PROCESSON("processon"),

    /**
     * Canva 可画
     */
    @SerializedName("canva")
    CANVA("canva"),

    /**
     * 哔哩哔哩
     */
    @SerializedName("bilibili")
    BILIBILI("bilibili"),

    /**
     * 腾讯视频
     */
    @SerializedName("vqq")
    VQQ("vqq"),

    /**
     * 网易云音乐
     */
    @SerializedName("music163")
    MUSIC163("music163"),

    /**
     * CodeSandbox
     */
    @SerializedName("codesandbox")
    CODESANDBOX("codesandbox"),

    /**
     * CodePen
     */
    @SerializedName("codepen")
    CODEPEN("codepen");

    companion object {
        /**
         * value -> EmbedType
         */
        val cacheEnums: Map<String, EmbedType> by lazy {
            values().associateBy { it.value }
        }
    }
}
