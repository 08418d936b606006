package com.next.space.block.model

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.RGBAColorTypeAdapter
import java.io.Serializable

/**
 * 一段文字的样式：粗体、斜体、下划线、删除线、行内代码和前景/背景色（null 表示无颜色）
 */
data class Enhancer(
    var bold: Boolean? = null,
    var italic: Boolean? = null,
    var underline: Boolean? = null,
    var lineThrough: Boolean? = null,
    var code: Boolean? = null,
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var textColor: Int? = null,
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var backgroundColor: Int? = null,
) : Serializable
