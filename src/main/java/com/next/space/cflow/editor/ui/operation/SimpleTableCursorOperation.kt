/*
 * Moves the edit cursor between cells of a simple table whose rows are separate items in the
 * editor list. Every public entry point ends in doMoveFocus. It reads the current focus from
 * BlockFocusUtils, lets SimpleTableCellWalker step from that cell, then stores the target row,
 * cell id and caret offset back through BlockFocusUtils and calls the adapter's locationIndex.
 * When a move to the right fails and creation is requested, a row is added through
 * SimpleTableRepository, and focus on the new row's first cell is posted on RxBus once the
 * transaction emits.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.containerBlockId
import android.widget.EditText
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.block.getSimpleTableRowData
import com.next.space.cflow.editor.databinding.LayoutSimpleTableCellBinding
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.common.SimpleTableCellWalker
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRowBase
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.getNewSelectionOf
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * SimpleTable 光标/焦点操作
 * 功能：焦点移动、聚焦单元格、创建新行
 */
class SimpleTableCursorOperation(
    val viewHolder: EditorItemViewHolderSimpleTableRowBase
) {
    /**
     * 获取当前焦点单元格
     */
    private fun getFocusedCell(): Pair<String, EditorItemViewHolderSimpleTableRowBase.CellId>? {
        val data = viewHolder.itemData ?: return null
        val block = data.block

        // With no saved focus there is no cell to start from, so every move reports false.
        val focusInfo = BlockFocusUtils.getFocusInfo() ?: return null
        // Falls back to this holder's row block id when the saved focus carries no uuid.
        val rowBlockId = focusInfo.uuid ?: block.uuid ?: ""
        var focusedCellId = focusInfo.subId
        // When the focus names only a row, its first column is taken as the focused cell; a row
        // without columns gives null.
        if (focusedCellId == null) {
            val rowData = block.getSimpleTableRowData()
            focusedCellId = rowData?.columnData?.firstOrNull()?.columnId ?: return null
        }
        // The sub id may already be a full encoded cell id; if parsing yields an empty column id,
        // the value is treated as a bare column id and paired with the row id.
        val cellId = EditorItemViewHolderSimpleTableRowBase.CellId
            .fromIdString(focusedCellId).takeIf { it.colId.isNotEmpty() }
            ?: EditorItemViewHolderSimpleTableRowBase.CellId(rowBlockId, focusedCellId)
        return rowBlockId to cellId
    }

    /**
     * 移动焦点到指定方向的单元格
     * @param direction 移动方向
     * @return 是否成功移动焦点
     */
    fun moveFocus(direction: Direction): Boolean {
        return doMoveFocus(direction)
    }

    /**
     * 聚焦到下一个单元格（右方向）
     * @param createIfNone 是否在无后续单元格时创建新行
     * @return 是否成功移动焦点
     */
    fun focusToNextCell(createIfNone: Boolean): Boolean {
        // Creation is tried only after the right move fails, and createNewRow reports true as soon
        // as the request is started, before the row exists.
        return moveFocus(Direction.Right) || (createIfNone && createNewRow())
    }

    /**
     * 聚焦到上一个单元格（左方向）
     * @return 是否成功移动焦点
     */
    fun focusToPreviousCell(): Boolean {
        return moveFocus(Direction.Left)
    }

    /**
     * 请求当前单元格获取焦点
     * @return 是否成功请求焦点
     */
    fun requestFocus(): Boolean {
        // Passing null makes doMoveFocus save focus on the current cell without walking.
        return doMoveFocus(null)
    }

    /**
     * 执行焦点移动
     * @param direction 移动方向，为 null 时聚焦当前单元格
     * @return 是否成功移动
     */
    private fun doMoveFocus(direction: Direction?): Boolean {
        val block = getFocusedCell() ?: return false
        val currentCell = block.second
        
        val helper = SimpleTableCellWalker(viewHolder, currentCell)
        // A null direction stays on the current cell; the walker is asked to move only for a real
        // direction.
        val success = direction?.let { helper.moveToDirection(it) } ?: true
        if (!success) return false

        // Missing either the walker's row or cell aborts without touching the saved focus.
        val nextRow = helper.currentItem ?: return false
        val nextCell = helper.currentCell ?: return false
        val rowBlockId = nextRow.block.uuid ?: ""
        val newCell = EditorItemViewHolderSimpleTableRowBase.CellId(nextCell.rowId, nextCell.columnId)
        
        // A null from getNextSelection also becomes 0, so the caret goes to offset 0 whenever no
        // offset can be derived, as well as for requestFocus.
        val nextSelection = direction?.let {
            getNextSelection(nextRow, nextCell.columnId, it)
        } ?: 0

        saveFocus(rowBlockId, newCell, nextSelection)
        return true
    }

    /**
     * 计算文本选择位置
     * @param nextRow 目标行
     * @param columnId 目标列 ID
     * @param direction 移动方向
     * @return 新的光标位置
     */
    private fun getNextSelection(nextRow: BlockResponse, columnId: String?, direction: Direction): Int? {
        // The caret comes from whichever EditText in this row currently holds focus; no focused
        // EditText or a selectionStart of -1 gives no offset.
        val currentSelection = viewHolder.itemView.findFocus() as? EditText
        if (currentSelection == null || currentSelection.selectionStart < 0) {
            return null
        }
        // The target cell must have a bound view; getNewSelectionOf then maps the current caret
        // into it for the given direction.
        val nextEditText = getCellView(nextRow.block.uuid, columnId) ?: return null
        return currentSelection.getNewSelectionOf(nextEditText, direction)
    }

    /**
     * 保存焦点信息到缓存并通知 UI 更新
     * @param rowId 行 ID
     * @param cell 单元格 ID
     * @param nextSelection 光标位置
     */
    private fun saveFocus(
        rowId: String,
        cell: EditorItemViewHolderSimpleTableRowBase.CellId,
        nextSelection: Int?
    ) {
        // Start and end get the same value, so the stored selection is a collapsed caret.
        BlockFocusUtils.saveFocus(
            rowId,
            cell.toIdString(),
            nextSelection,
            nextSelection
        )
        viewHolder.adapter.locationIndex()
    }

    /**
     * 获取指定行、列的单元格 EditText View
     * @param rowId 行 ID
     * @param columnId 列 ID
     * @return EditText View，不存在或不匹配时返回 null
     */
    private fun getCellView(rowId: String?, columnId: String?): EditText? {
        val id = rowId ?: return null
        val colId = columnId ?: return null
        
        val data = viewHolder.adapter.data
        // The row is found in the adapter data by block uuid; a holder of another type is rejected
        // by the cast.
        val response = data.find { it.block.uuid == id } ?: return null
        val responseData = viewHolder.adapter.getViewHolder(response)
        val nextViewHolder = responseData as? EditorItemViewHolderSimpleTableRowBase ?: return null
        
        // The column's index in the row's column list is used as the adapter position inside
        // cellContainer; with no row data, position 0 is used.
        val columnIndex = nextViewHolder.itemData?.block?.getSimpleTableRowData()?.columnData?.indexOfFirst {
            it.columnId == colId
        } ?: 0
        
        // Only a cell whose view holder is currently bound returns a view; otherwise the result is
        // null.
        val cellHolder = nextViewHolder.cellContainer.findViewHolderForAdapterPosition(columnIndex)
        return cellHolder?.itemView?.let {
            LayoutSimpleTableCellBinding.bind(it).tableCell
        }
    }

    /**
     * 创建新行并将焦点移至新行
     * @return 是否成功创建新行
     */
    private fun createNewRow(): Boolean {
        // Both the table block and this row's data are required, otherwise no row is created.
        val tableBlock = viewHolder.tableBlock ?: return false
        val data = viewHolder.data ?: return false

        val rowBlock = data.block
        val rowBlockId = rowBlock.uuid ?: return false
        
        val response: Observable<OpListResult<BlockDTO>> =
            SimpleTableRepository.addRow(tableBlock, rowBlockId, true)
        with(BlockRepository) {
            // The add-row operations are submitted as one transaction in the table's space, and
            // the result is handled on the main thread.
            response.submitAsTrans(tableBlock.spaceId!!)
        }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // The emitted block is the newly created row.
                val newRowId = it.t.uuid
                // The first column id is read from the current row's column data; with no columns
                // it is empty.
                val cellId = rowBlock.getSimpleTableRowData()?.columnData?.firstOrNull()?.columnId ?: ""
                val focusCell = EditorItemViewHolderSimpleTableRowBase.CellId.toIdString(
                    newRowId ?: "",
                    cellId
                )
                // Focus for the new row is posted on RxBus together with the table's container id,
                // instead of being stored through saveFocus.
                val info = BlockFocusUtils.FocusInfo(
                    uuid = newRowId,
                    subId = focusCell,
                    containerId = tableBlock.containerBlockId
                )
                RxBus.postEvent(info)
            }
        return true
    }
}
