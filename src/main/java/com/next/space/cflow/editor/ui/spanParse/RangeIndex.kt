package com.next.space.cflow.editor.ui.spanParse

/**
 * 数据区间
 */
class RangeIndex(
    val start: Int,
    val end: Int,
    val index: Int,
)
