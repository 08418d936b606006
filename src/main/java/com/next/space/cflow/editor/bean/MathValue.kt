package com.next.space.cflow.editor.bean

import com.google.gson.annotations.SerializedName

/**
 * One row of the equation symbol panel: a title row (type MathType.title / emptyTitle) shows
 * name; a symbol cell or content row (MathType.contentSmall / contentBig / content) shows the SVG
 * asset math/fileName and inserts value (its LaTeX) when picked.
 */
data class MathValue(
    @SerializedName("type")
    val type: Int = MathType.content,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("fileName")
    val fileName: String? = null,
    @SerializedName("value")
    val value: String? = null,
)
