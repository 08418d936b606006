/*
 * Lays out a table row whose cells can be merged, using a MergeCellTableLayoutManager with 1dp
 * dividers. Whenever the adapter list changes, the row's content padding and the column widths are
 * taken again from the current row data.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.Rect
import android.view.ViewGroup

import androidx.recyclerview.widget.MergeCellTableLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.editor.block.getSimpleTableRowData
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.zenrorel.utils.getDp

/**
 * 合并单元格table的行
 */
class EditorItemViewHolderSimpleTableMergedRow(adapter: BlockAdapter, parent: ViewGroup) :
    EditorItemViewHolderSimpleTableRowBase(adapter, parent) {
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return mergedLayoutManager
    }

    override fun getScrollOffset(): Int {
        return mergedLayoutManager.getScrollOffset()
    }

    override fun onAdapterListChanged() {
        super.onAdapterListChanged()
        // The left padding is contentPaddingLeft and the right padding is the horizontal table
        // padding. The top padding equals DIVIDER_STROKE_WIDTH only on the first row, so the top
        // border is drawn once.
        mergedLayoutManager.setContentPadding(
            Rect(
                contentPaddingLeft, if (isFirstRow) DIVIDER_STROKE_WIDTH else 0,
                TABLE_VIEW_HORIZON_CONTENT_PADDING, 0,
            )
        )
        // Widths come from the row's columnData in order, and an empty list is used when the row
        // data is unavailable.
        mergedLayoutManager.setColumnWidths(data?.block?.getSimpleTableRowData()?.columnData?.map { it.width }
            ?: emptyList())
    }

    /**
     * Row layout manager for Merge Cell Table.
     */
    private val mergedLayoutManager: MergeCellTableLayoutManager =
        MergeCellTableLayoutManager().apply {
            setDividerStokeWidth(1.getDp())
        }
}
