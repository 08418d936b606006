package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 多维表的子项目设置（data.format.openSubItem）。旧版（version 1）只有一对
 * parentProperty/childProperty；version 2 另有 childrenProperty。
 */
data class OpenSubItem(
    var version: Int? = null,
    /**
     * 父项目属性 id
     */
    @SerializedName("parentProperty")
    var parentPropertyId: String? = null,
    /**
     * 子项目属性 id（旧版）
     */
    @SerializedName("childProperty")
    var childPropertyId: String? = null,
    /**
     * 子项目属性 id（version 2）
     */
    @SerializedName("childrenProperty")
    var childrenPropertyId: String? = null,
) : Serializable

/**
 * 实际使用的子项目属性：优先 version 2 的 childrenPropertyId，没有时用旧版 childPropertyId
 */
val OpenSubItem.resolvedChildrenPropertyId: String?
    get() = childrenPropertyId?.takeIf { it.isNotBlank() } ?: childPropertyId
