/*
 * Supplies key bindings for table cells shown in a block list. Back asks the cell holder being
 * edited to select its cell. Ctrl+C copies the selected cell's property segments to the clipboard.
 * Ctrl+V writes clipboard segments into that cell's property through a repository transaction.
 * Each handler returns true when it acted on a cell. The selected cell is found by locating its
 * row in the adapter and then the table block that owns that row.
 */
package com.next.space.cflow.editor.ui.keymap

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.toSegmentList
import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.common.BlockWalker
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.utils.readFromClipboard
import com.next.space.cflow.editor.utils.saveToClipboard
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.tablelayout.TableCellSelectDecor
import com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder
import com.next.space.cflow.table.ui.tablelayout.holder.editingViewHolder

class CollectionKeymap(val recyclerView: RecyclerView, val adapter: BaseBlockAdapter) : IKeymapGroup {
    /**
     * The map is built lazily on first access. Every handler returns false when there is no
     * editing holder or no selected cell to act on.
     */
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        mapOf(
            keyMatch(KeyEvent.KEYCODE_BACK) to runOnEditingCellHolder { holder ->
                holder.selectCell?.invoke(true)
                // Back counts as handled whenever an editing holder exists, even when its
                // selectCell is null.
                true
            },
            keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_C) to {
                getSelectedCell()?.run {
                    // Copying needs both a column schema and readable values; propValues is null
                    // whenever the schema is null.
                    if (schema != null && propValues != null) {
                        val text = propValues.toTitle()
                        saveToClipboard(text, segments = propValues)
                    }
                    // Returns true once a cell is selected, even if nothing was copied.
                    true
                } ?: false
            },
            keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_V) to {
                val clipboardData = readFromClipboard()
                // Rich clipboard segments take precedence. Otherwise plain local clipboard text is
                // split into segments. If neither exists, the handler returns false before looking
                // up the cell.
                val segments: List<SegmentDTO> =
                    clipboardData?.segments ?: (ClipboardLocalManager.getClipText() ?: return@to false).toSegmentList()
                getSelectedCell()?.run {
                    val rowId = row.block.uuid
                    // An empty string stands in for the row id when the row has no uuid. The
                    // handler returns true without waiting for the submitted transaction.
                    BlockRepository.submitAsCurrentSpaceTransArgs(TableRepository.uploadPropertyRecordChecked(rowId?:"", propId, segments.toMutableList()).toOpListResult())
                        .subscribe()
                    true
                } ?: false
            },
        )
    }
    /**
     * Returns null when the list lacks window focus, when no cell is selected, when the selected
     * row id is not found in the adapter, or when no table block with the row's parentId lies
     * above that row.
     */
    private fun getSelectedCell(): SelectedCell? {
        if (!recyclerView.hasWindowFocus()) return null
        // The selection is destructured into a row id and a property id.
        return TableCellSelectDecor.findSelected(recyclerView)?.getSelected()?.let { (rowId, propId) ->
            val (_, row, rowIndex) = BlockWalker.findNextBlock(-1, adapter, Direction.Down, false) {
                it.block.uuid == rowId
            } ?: return null
            // Walk upwards from the row to its owning table block
            val (_, tableBlock, _) = BlockWalker.findNextBlock(rowIndex, adapter, Direction.Up, false) {
                it.block.uuid == row.block.parentId && it.block.type.isTable()
            } ?: return null
            SelectedCell(tableBlock, row, propId)
        }
    }
    
    /**
     * Wraps a callback so the resulting handler returns false when no SpannedPropertyHolder is
     * being edited.
     */
    private fun runOnEditingCellHolder(callback: (SpannedPropertyHolder) -> Boolean): () -> Boolean = {
        SpannedPropertyHolder.editingViewHolder?.let { callback(it) } ?: false
    }

    /**
     * Schema and propValues default to values derived from the table and row when the instance is
     * built. Both are null when the table has no schema entry for propId.
     */
    private data class SelectedCell(
        val table: BlockResponse,
        val row: BlockResponse,
        val propId: String,
        val schema: CollectionSchemaDTO? = table.block.data?.schema?.get(propId),
        val propValues: List<SegmentDTO>? = schema?.let {
            row.block.getPropertyValues(
                table.block,
                propId,
                it
            )
        }
    )
}
