/*
 * Moves a cursor over the cells of a simple-table row block in four directions. When a move leaves
 * that block, the cursor continues into the neighbouring adapter item. Cells from the block's row
 * data are grouped by row id into an ordered map, and a position is a (row index, column index)
 * pair into that map. saveCellPosition keeps currentPosition and currentCell in step. Vertical
 * moves snap onto a merged area's origin through getFixedPosition, while horizontal moves skip
 * empty cells and wrap across rows through findNextNoneEmptyPosition. When no cell is found in the
 * current block, updateBlockItem reloads cells from the adjacent item.
 */
package com.next.space.cflow.editor.ui.common

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.SimpleTableCell
import com.next.space.cflow.editor.block.getSimpleTableRowData
import com.next.space.cflow.editor.ui.common.Direction.Down
import com.next.space.cflow.editor.ui.common.Direction.Left
import com.next.space.cflow.editor.ui.common.Direction.Right
import com.next.space.cflow.editor.ui.common.Direction.Up
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRowBase

class SimpleTableCellWalker(
    private val viewHolder: EditorItemViewHolderSimpleTableRowBase,
    cellId: EditorItemViewHolderSimpleTableRowBase.CellId?
) {
    private var currentBlock: BlockDTO? = null
    var currentItem: BlockResponse? = viewHolder.itemData
    // adapterItemOffset + viewHolder.position = itemPosition
    private var adapterItemOffset = 0

    var currentCell: SimpleTableCell? = null

    // rowIndex colIndex
    private var currentPosition: Pair<Int, Int>? = null

    /**
     * Rows are keyed by rowId in order of first appearance in getAllCells, and a column index is
     * simply the cell's position inside its row list.
     */
    private var cells: LinkedHashMap<String, MutableList<SimpleTableCell>>? = null

    init {
        currentBlock = currentItem?.block
        cells = (currentBlock?.let {
            it.getSimpleTableRowData()
        })?.getAllCells()?.groupBy { cell -> cell.rowId } as LinkedHashMap<String, MutableList<SimpleTableCell>>?
        currentCell = this.run {
            // The start cell is the one matching cellId's row and column; if there is no cellId or
            // no match, it is the first cell of the first row.
            var cell = cells?.let { cell ->
                cellId?.let {
                    cell[cellId.rowId]?.firstOrNull { it.columnId == cellId.colId }
                }
                    ?: cell[cell.keys.first()]?.first()
            }
            return@run cell
        }
        // The start position is derived from the chosen cell: its row's index among the keys and
        // its column's index inside that row; it is null when there are no cells.
        currentPosition = (this.run {
            cells?.let { cell ->
                currentCell?.let {
                    return@run Pair(
                        cell.keys.indexOf(it.rowId),
                        cell[it.rowId]!!.indexOfFirst { item -> item.columnId == it.columnId }
                    )
                }
            }
            return@run null
        })
    }

    private fun lastRowIndex(cells: LinkedHashMap<String, MutableList<SimpleTableCell>>) =
        cells.values.size - 1

    /**
     * The column bound comes from the first row alone: with 3 rows of 4 cells, the last position
     * is (2, 3).
     */
    private fun lastColumnIndex(cells: LinkedHashMap<String, MutableList<SimpleTableCell>>) =
        cells.values.first().lastIndex


    private fun saveCellPosition(position: Pair<Int, Int>) {
        (cells ?: return).let { cells ->
            val (rowIndex, colIndex) = position
            currentPosition = Pair(rowIndex, colIndex)
            // The map's values are copied to a list on each call to reach the row by index;
            // nothing changes when cells is null.
            currentCell = cells.values.toList()[rowIndex][colIndex]
        }
    }


    private fun updateBlockItem(offset: Int) {
        // The offset accumulates, so two boundary crossings downward read the item at binding
        // position + 2.
        adapterItemOffset += offset
        val itemPosition =
            viewHolder.adapter.getItem(viewHolder.getBindingAdapterPosition() + adapterItemOffset)
        // Any item that is not a TABLE or TABLE_ROW block leaves currentItem, currentBlock and
        // cells null, so the following lookups yield nothing.
        currentItem = itemPosition
            ?.takeIf { item -> item.block.type == BlockType.TABLE_ROW || item.block.type == BlockType.TABLE }

        currentBlock = currentItem?.block
        cells = currentBlock?.let {
            it.getSimpleTableRowData()?.let { cells ->
                cells.getAllCells().groupBy { cell -> cell.rowId } as LinkedHashMap<String, MutableList<SimpleTableCell>>?
            }
        }
    }

    fun moveToDirection(direction: Direction): Boolean {
        (currentPosition ?: return false).let { (rowIndex, colIndex) ->
            (currentCell ?: return false).let { cell ->
                val position = when (direction) {
                    // Up tries the row above in the same column; if that row is out of range, it
                    // lands on the previous item's last row.
                    Up -> fixAndSavePosition(rowIndex - 1, colIndex) ?: run {
                        updateBlockItem(-1)
                        cells?.let { cells ->
                            fixAndSavePosition(lastRowIndex(cells), colIndex)
                        }
                    }

                    // Down skips by spanRow, so a cell at row 1 spanning 2 rows moves to row 3;
                    // past the end, it lands on row 0 of the next item.
                    Down -> fixAndSavePosition(rowIndex + cell.spanRow, colIndex)
                        ?: run {
                            updateBlockItem(1)
                            cells?.let {
                                fixAndSavePosition(0, colIndex)
                            }
                        }

                    Right ->
                        findNextNoneEmptyPosition(rowIndex, colIndex, direction, true)?.also {
                            saveCellPosition(it as Pair<Int, Int>)
                        } ?: run {
                            updateBlockItem(1)
                            cells?.let {
                                // Here (0, 0) itself may be returned, because ignoreFirst is false
                                // for the new item's first cell.
                                findNextNoneEmptyPosition(0, 0, direction)?.also {
                                    saveCellPosition(it as Pair<Int, Int>)
                                }
                            }
                        }

                    Left -> {
                        findNextNoneEmptyPosition(rowIndex, colIndex, direction, true)?.also {
                            saveCellPosition(it as Pair<Int, Int>)
                        } ?: run {
                            updateBlockItem(-1)
                            cells?.let { cells ->
                                findNextNoneEmptyPosition(
                                    lastRowIndex(cells),
                                    lastColumnIndex(cells),
                                    direction
                                )?.also {
                                    saveCellPosition(it as Pair<Int, Int>)
                                }
                            }
                        }
                    }

                }
                // True only when a new position was saved; a false result can still follow
                // updateBlockItem having replaced currentItem and cells.
                return position != null
            }
        }
    }

    // 修正position指向的cell
    private fun fixAndSavePosition(row: Int, col: Int): Pair<Int, Int>? {
        // getFixedPosition subtracts mergeRowIndex and mergeColumnIndex from an empty cell, so an
        // empty cell at (3, 2) with merge indexes 1 and 2 maps to (2, 0); out-of-range targets
        // return null and save nothing.
        return getFixedPosition(row, col)?.also { saveCellPosition(it) }
    }

    private tailrec fun findNextNoneEmptyPosition(
        rowIndex: Int, colIndex: Int,
        direction: Direction, ignoreFirst: Boolean = false
    ): Pair<Int, Int>? {
        // This bound check ends the recursion once wrapping runs past the first or last row.
        if (!isValidPosition(rowIndex, colIndex)) return null
        // Only Right and Left are supported; Up or Down throws IllegalArgumentException.
        val offset = when (direction) {
            Right -> 1
            Left -> -1
            else -> throw IllegalArgumentException()
        }
        getCell(rowIndex, colIndex)?.let { cell ->
            if (ignoreFirst || cell.isEmptyCell()) {
                val nextColIndex = colIndex + offset
                if (isValidPosition(rowIndex, nextColIndex)) {
                    return findNextNoneEmptyPosition(rowIndex, nextColIndex, direction)
                } else {
                    return when (direction) {
                        Right -> findNextNoneEmptyPosition(rowIndex + 1, 0, direction)
                        Left -> findNextNoneEmptyPosition(
                            rowIndex - 1,
                            cells?.let { cells -> lastColumnIndex(cells) } ?: 0, direction)
                        else -> throw IllegalArgumentException()
                    }
                }
            }
            return Pair(rowIndex, colIndex)
        }
        // This is reached when the position is within bounds but its row is shorter than the first
        // row, so getCell found nothing.
        return null
    }

    // 获取cell的初始位置
    private fun getFixedPosition(rowIndex: Int, colIndex: Int): Pair<Int, Int>? =
        getCell(rowIndex, colIndex)?.let { cell ->
            Pair(
                if (cell.isEmptyCell())
                    rowIndex - (cell.mergeRowIndex ?: 0)
                else rowIndex,

                if (cell.isEmptyCell())
                    colIndex - (cell.mergeColumnIndex ?: 0)
                else colIndex
            ).takeIf { position -> isValidPosition(position.first, position.second) }
        }

    private fun getCell(rowIndex: Int, columnIndex: Int): SimpleTableCell? {
        // Returns null for a missing row or column index instead of throwing.
        cells?.let { cells ->
            return cells.keys.toList().getOrNull(rowIndex)?.let { rowId ->
                cells[rowId]?.getOrNull(columnIndex)
            }
        }
        return null
    }

    private fun isValidPosition(rowIndex: Int, columnIndex: Int): Boolean {
        // Bounds use the first row's length, so a position passing here can still miss in a
        // shorter row.
        cells?.let { cells ->
            return rowIndex >= 0 && rowIndex <= lastRowIndex(cells) &&
                    columnIndex >= 0 && columnIndex <= lastColumnIndex(cells)
        }
        return false
    }
}
