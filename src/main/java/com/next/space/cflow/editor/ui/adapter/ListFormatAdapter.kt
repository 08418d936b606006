/*
 * Lists format options as rows of text with an optional leading icon. It puts a check icon on the
 * row at the fixed `selectedIndex` and hides the divider under the last row.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.AdapterItemSimpleSelectionBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * selectedIndex is fixed for the adapter's lifetime; a value outside the list range leaves every
 * row unchecked.
 */
class ListFormatAdapter(private val selectedIndex: Int) :
    XXFRecyclerAdapter<AdapterItemSimpleSelectionBinding, FormatItem>() {

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemSimpleSelectionBinding? {
        // Without an inflater no binding is made and null is returned.
        inflater?.let {
            return AdapterItemSimpleSelectionBinding.inflate(it, viewGroup, false)
        }
        return null
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemSimpleSelectionBinding, FormatItem>?,
        item: FormatItem?,
        index: Int
    ) {
        holder?.binding?.let {
            if (item == null) return@let
            it.content.setText(item.text)
            val leftDrawable = item.icon?.let { icon ->
                DrawableInSkin(icon, it.content.context)
            }
            val rightDrawable =
                if (index == selectedIndex)
                    DrawableInSkin(R.drawable.ic_line_table_checked, it.content.context)
                else null
            // Both drawables are set on every bind, so a recycled row loses any icon or check it
            // showed before.
            it.content.setDrawable(
                leftDrawable,
                null,
                rightDrawable,
                null
            )
            // With five items, only index 4 hides its divider; dataSize is read at bind time.
            if (index == dataSize - 1) {
                it.line.visibility = View.GONE
            } else {
                it.line.visibility = View.VISIBLE
            }
        }
    }
}
