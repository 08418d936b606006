/*
 * Holds one row's cells and the rows merged into it, and flattens both into a single cell list.
 */
package com.next.space.cflow.editor.bean

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.block.getSimpleTableRowData

data class SimpleTableRowData(
    val isFirstRow: Boolean,
    val isLastRow: Boolean,
    val columnData: List<SimpleTableCell>,
    // merge 的行
    var mergedRows: List<BlockDTO> = emptyList(),
) {
    // 获取 row 内所有 Cell
    fun getAllCells(): List<SimpleTableCell> {
        // With no merged rows, the row's own list is returned as is, not copied.
        if (mergedRows.isEmpty()) {
            return columnData
        }
        val cells = mutableListOf<SimpleTableCell>()
        cells.addAll(columnData)
        // Merged rows' cells follow this row's own, in list order; a row whose table data is null
        // adds nothing.
        mergedRows.forEach {
            cells.addAll(it.getSimpleTableRowData()?.columnData ?: emptyList())
        }
        return cells
    }
}
