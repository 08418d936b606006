/*
 * Binds a list of integer color keys to swatches. Each key is turned into a display color through
 * the getColor lambda, and a selection mark is shown only on the item equal to selectColor.
 * setColor changes the selection and rebinds every item.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterTagColorBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import skin.support.content.res.SkinCompatResources

class TagColorAdapter(
    var selectColor: Int? = null,
    val getColor: (Int) -> Int
) : XXFRecyclerAdapter<AdapterTagColorBinding, Int?>() {

    fun setColor(selectColor: Int?) {
        this.selectColor = selectColor
        // Rebinds the whole range, since neither the old nor the new selected position is tracked.
        notifyItemRangeChanged(0,itemCount)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterTagColorBinding {
        return AdapterTagColorBinding.inflate(
            inflater, viewGroup, false
        )
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterTagColorBinding, Int?>?,
        item: Int?,
        index: Int
    ) {
        // Null items are left with whatever the recycled view showed before.
        item ?: return
        val dataBinding = holder?.binding ?: return
        dataBinding.customView.setContentColor(getColor(item))
        // The border color is read through SkinCompatResources on every bind, so it follows the
        // active skin.
        dataBinding.customView.setBorderColor(SkinCompatResources.getColor(
            dataBinding.customView.context,
            R.color.divider_color_1
        ))
        // Copied to a local value so the null check and the comparison use the same value.
        val selectColor = selectColor
        val mark = dataBinding.isSelect
        // Compares the raw key, not the getColor result. A null selection marks no item.
        if (selectColor != null && selectColor == item) {
            mark.makeVisible()
        } else {
            mark.makeGone()
        }
    }

}
