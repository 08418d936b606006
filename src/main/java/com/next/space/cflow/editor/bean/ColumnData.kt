/*
 * Wraps a list of columns, each a ColumnItemVo, in one object.
 */
package com.next.space.cflow.editor.bean

data class ColumnData(
    val data: List<ColumnItemVo>
)
