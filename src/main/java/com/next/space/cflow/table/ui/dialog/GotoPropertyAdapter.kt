/*
 * Shows a list of SelectionItem values as a pick list: each Property becomes a text row, and any
 * other item becomes a divider row. getItemViewType picks the row type, onCreateBinding inflates
 * the matching layout, and onBindHolder fills it. The mutable selected field is shared by binding,
 * which draws the check icon, and by row clicks, which replace it and redraw every row.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.LayoutFormGotoPropertyDividerBinding
import com.next.space.cflow.editor.databinding.LayoutFormGotoPropertyTextBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * 目标属性选择 RecyclerView Adapter
 * 管理 PROPERTY（文字项）与 DIVIDER（分割线）两种视图类型的创建与绑定
 */
internal class GotoPropertyAdapter(
    var selected: SelectionItem.Property?
) : XXFRecyclerAdapter<ViewBinding, SelectionItem>() {

    companion object {
        const val TYPE_PROPERTY = 0
        const val TYPE_DIVIDER = 2
    }

    /**
     * Any item that is not a Property gets TYPE_DIVIDER.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is SelectionItem.Property -> TYPE_PROPERTY
            else -> TYPE_DIVIDER
        }
    }

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?, viewType: Int): ViewBinding {
        return when (viewType) {
            // Only TYPE_DIVIDER inflates the divider layout, and every other view type falls back
            // to the text layout.
            TYPE_DIVIDER -> LayoutFormGotoPropertyDividerBinding.inflate(
                inflater, viewGroup, false
            )
            else -> LayoutFormGotoPropertyTextBinding.inflate(
                inflater, viewGroup, false
            )
        }
    }

    override fun onBindHolder(holder: XXFViewHolder<ViewBinding, SelectionItem>?, item: SelectionItem?, index: Int) {
        if (item == null || holder == null) return
        val binding = holder.binding ?: return

        when (val current = item) {
            is SelectionItem.Property -> {
                // The cast holds because every Property is given TYPE_PROPERTY, which inflates the
                // text layout.
                val b = binding as LayoutFormGotoPropertyTextBinding
                // A non-null index is shown one-based, so index 0 with name Status renders as "1.
                // Status".
                b.title.text = if (current.index != null) {
                    "${current.index + 1}. ${current.name}"
                } else {
                    current.name
                }

                // The check follows == equality with the stored selection, not position, and
                // passing 0 clears the right drawable.
                if (current == selected) {
                    b.title.setDrawable(right = R.drawable.ic_line_table_checked)
                } else {
                    b.title.setDrawable(right = 0)
                }
                // All rows are rebound because the previously checked row must also lose its icon.
                b.root.clicks().subscribe {
                    selected = current
                    notifyDataSetChanged()
                }
                // A disabled view does not deliver clicks, so non-selectable rows cannot become
                // selected here.
                b.root.isEnabled = current.selectable
            }
            // A divider row has nothing to bind.
            else -> {}
        }
    }
}
