/*
 * Turns a table block's response into a stream made of the table response followed by one response
 * per row, by reading the column order and column formats and then handing the rest to
 * SimpleTableFuncRowResponsesBuilder through a flatMap over the block box. Column widths and
 * colors are resolved here once, so the builder can reuse them for every row. Three in-memory
 * block extensions carry the results: per-row cell data, each row's parent table, and the
 * table-wide format with its merge ranges.
 */
package com.next.space.cflow.editor.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.editor.bean.SimpleTableFormat
import com.next.space.cflow.editor.bean.SimpleTableRowData
import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.SimpleTableMergeCellInfo
import com.next.space.cflow.editor.bean.SimpleTableColumnFormat
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Set by the row builder on each emitted row block; it holds the row's first/last flags and its
 * cells.
 */
var BlockDTO.simpleTableRowData: SimpleTableRowData?
    get() = getMemoryExtension("simple_table_row_data") as SimpleTableRowData?
    set(value) = setMemoryExtension("simple_table_row_data", value)

/**
 * Points a row block back at the table block it was laid out for.
 */
var BlockDTO.parentSimpleTableBlock: BlockDTO?
    get() = getMemoryExtension("parent_simple_table_block") as BlockDTO?
    set(value) = setMemoryExtension("parent_simple_table_block", value)

/**
 * Stored on the table block after all rows are built, so its merge list is complete by then.
 */
var BlockDTO.simpleTableFormat: SimpleTableFormat?
    get() = getMemoryExtension("simpleTableFormat") as SimpleTableFormat?
    set(value) = setMemoryExtension("simpleTableFormat", value)

class SimpleTableFunc(val editorMode: EditorMode) :
    Function<BlockResponse, Observable<BlockResponse>> {

    override fun apply(response: BlockResponse): Observable<BlockResponse> {
        val block = response.block

        // Non-table responses pass through as a one-item stream, untouched.
        if (block.type != BlockType.TABLE) return response.toObservable()

        val data = block.data
        val format = data?.format
        val columnFormats = format?.tableBlockColumnFormat ?: emptyMap()
        // The pairs are ordered by position, and each index later locates a column when merge
        // ranges are resolved.
        val columnsKey = (format?.tableBlockColumnOrder ?: emptyList()).withIndex()
        // Duplicate column ids keep only their last position
        val columns = columnsKey.associateBy(keySelector = { it.value })
        // Columns without a format entry, or with a null or non-positive width, fall back to
        // DEFAULT_WIDTH before getDp; for example, width 0 becomes getDp of 136.
        val columnsFormat = ArrayList<SimpleTableColumnFormat>().apply {
            columns.values.forEach { c ->
                columnFormats[c.value]?.let { f ->
                    add(
                        SimpleTableColumnFormat(
                            c.value, (f.width?.takeIf { it > 0 } ?: DEFAULT_WIDTH).getDp(),
                            f.textColor?.let { BaseColorList.getTextColor(it) },
                            f.backgroundColor?.let { BaseColorList.getBackgroundColor(it) }
                        )
                    )
                } ?: add(
                    SimpleTableColumnFormat(
                        c.value, DEFAULT_WIDTH.getDp(), null, null
                    )
                )
            }
        }

        // Missing header flags count as false.
        val tableBlockRowHeader = format?.tableBlockRowHeader ?: false
        val tableBlockColumnHeader = format?.tableBlockColumnHeader ?: false

        // Starts empty; the builder fills it with one entry per valid merge range and then stores
        // it in the table format.
        val mergeCells = mutableListOf<SimpleTableMergeCellInfo>()
        // The table's own response comes first in the resulting stream, followed by the row
        // responses.
        return BlockRepository.getBox().flatMap(SimpleTableFuncRowResponsesBuilder(
            block,
            format,
            columnsFormat,
            tableBlockColumnHeader,
            tableBlockRowHeader,
            mergeCells,
            response,
            columns,
            this
        ))
    }

    // For the top-left cell of a merge, rowSpan and colSpan count the covered rows and columns and
    // both offsets are 0; every other covered cell has spans 0 and offsets from that top-left
    // cell.
    internal data class MergeCellSpan(
        val rowSpan: Int,
        val colSpan: Int,
        val mergeRowIndex: Int?,
        val mergeColIndex: Int?
    )


    companion object {
        internal val MERGE_CELL_SPAN_EMPTY = MergeCellSpan(0, 0, null, null)
        /**
         * Used for any cell not inside a merge range.
         */
        internal val MERGE_CELL_SPAN_SINGLE = MergeCellSpan(1, 1, null, null)
        const val DEFAULT_WIDTH = 136
    }

}

// Function forms of the BlockDTO properties above, for callers written against the accessor names.

@JvmName("getSimpleTableRowDataValue")
fun BlockDTO.getSimpleTableRowData(): SimpleTableRowData? = simpleTableRowData
