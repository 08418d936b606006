/*
 * Groups per-column formats, header flags and merged cell ranges for a table.
 */
package com.next.space.cflow.editor.bean

data class SimpleTableFormat(
    val columnList: List<SimpleTableColumnFormat>,
    val columnHeader: Boolean,
    val rowHeader: Boolean,
    val mergedCells: List<SimpleTableMergeCellInfo>,
)
