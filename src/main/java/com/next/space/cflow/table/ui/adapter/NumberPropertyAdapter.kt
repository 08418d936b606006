/*
 * Lists number formats as rows and marks the row whose en value equals the stored selection with a
 * trailing check icon. Callers set the selection through setSelectFormat, which stores it and
 * rebinds every row. onBindHolder then compares each item against the stored value, so the mark
 * moves to the new row.
 */
package com.next.space.cflow.table.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.editor.databinding.ItemTableNumberPropertyBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class NumberPropertyAdapter: XXFRecyclerAdapter<ItemTableNumberPropertyBinding, PropertyNumberFormat>() {

    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?, viewType: Int): ItemTableNumberPropertyBinding {
        return ItemTableNumberPropertyBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemTableNumberPropertyBinding, PropertyNumberFormat>?,
        item: PropertyNumberFormat?,
        index: Int
    ) {
        if (item == null || holder == null) {
            return
        }
        val binding = holder.getBinding() ?: return
        // The label comes from the item's zh text and tvNumber shows its simpleText as a sample.
        binding.tvContent.setText(item.zh)
        binding.tvNumber.setText(item.simpleText)

        // Rows match on en, so a null selection, or one that equals no item's en, leaves every row
        // unmarked.
        if (mSelectFormat == item.en) {
            val drawable = DrawableInSkin(R.drawable.ic_selected_space_24px, context!!).apply {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its intrinsic size here.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            binding.tvNumber.setCompoundDrawables(null, null, drawable, null)
        } else {
            // Holders are recycled, so a view that once showed the check must be cleared
            // explicitly.
            binding.tvNumber.setCompoundDrawables(null, null, null, null)
        }
    }

    var mSelectFormat: String? = null

    fun setSelectFormat(selectFormat: String?){
        mSelectFormat = selectFormat
        // The previously selected row's position is not kept, so all rows from 0 to itemCount are
        // rebound.
        notifyItemRangeChanged(0, itemCount)
    }


}
