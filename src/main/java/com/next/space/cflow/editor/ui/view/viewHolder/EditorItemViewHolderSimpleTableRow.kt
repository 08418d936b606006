/*
 * Lays out a linear table row with a TableRowLayoutManager whose row height is not fixed.
 * Horizontal positions are supplied by this holder's getPosOffset through offsetCalculator. Each
 * bind stamps the layout manager with a hash of the item's extra hash value and adds a
 * content-padding decoration to the cell container. An indented row reserves extra layout space on
 * the left.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.recycleview.LinearLayoutContentPaddingItemDecoration
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.table.ui.tablelayout.TableRowLayoutManager
import com.zenrorel.utils.getDp

open class EditorItemViewHolderSimpleTableRow(adapter: BlockAdapter, parent: ViewGroup) :
    EditorItemViewHolderSimpleTableRowBase(adapter, parent), IFocusableViewHolder,
    IExceedsWidthViewHolder {
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return tableRowLayoutManager
    }

    override fun getScrollOffset(): Int {
        return tableRowLayoutManager.scrollOffset
    }

    /**
     * Row layout manager for linear table.
     */
    private val tableRowLayoutManager: TableRowLayoutManager =
        TableRowLayoutManager(parent.context).also {
            // With fixedRowHeight false, the row height follows the cells.
            it.fixedRowHeight = false
            // The lambda calls getPosOffset on this holder for each position when the layout
            // manager needs an offset.
            it.offsetCalculator = { pos ->
                this@EditorItemViewHolderSimpleTableRow.getPosOffset(pos)
            }
        }

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // The rowHash is the hashCode of extraHashValue, so items with equal extra values get the
        // same rowHash.
        tableRowLayoutManager.rowHash = item.extraHashValue.hashCode()
        cellContainer.addItemDecoration(
            LinearLayoutContentPaddingItemDecoration(
                contentPaddingLeft,
                paddingRight = TABLE_VIEW_HORIZON_CONTENT_PADDING,
            )
        )
    }


    /**
     * The base clip update runs first. When an indent is present, 14dp of extra left layout space
     * is reserved, and otherwise it is reset to 0 for recycled rows.
     */
    override fun updateClipBounds(hasIndent: Boolean) {
        super.updateClipBounds(hasIndent)
        if (hasIndent) {
            tableRowLayoutManager.lefExtraLayoutSpace = 14.getDp()
        } else {
            tableRowLayoutManager.lefExtraLayoutSpace = 0
        }

    }
}
