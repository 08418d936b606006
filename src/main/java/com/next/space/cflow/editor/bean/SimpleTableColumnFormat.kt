package com.next.space.cflow.editor.bean

/**
 * 列的属性
 */
data class SimpleTableColumnFormat(
    val id: String,
    var width: Int,
    var textColor: Int?,
    var backgroundColor: Int?
)
