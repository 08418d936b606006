/*
 * Shows a list of `EditTextColor` entries as rows, each with a swatch, a name and a selection
 * mark. `onCreateBinding` inflates each row without attaching it to the parent. `onBindHolder`
 * then fills the row from its item: the `select` flag shows or hides the check icon, and an item
 * with no color gets a transparent swatch and a fixed string resource as its label.
 */
package com.next.space.cflow.editor.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.editor.bean.EditTextColor
import com.next.space.cflow.editor.databinding.AdapterEditTextColorBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class EditTextColorAdapter :
    XXFRecyclerAdapter<AdapterEditTextColorBinding, EditTextColor>() {


    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): AdapterEditTextColorBinding {
        return AdapterEditTextColorBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterEditTextColorBinding, EditTextColor>?,
        item: EditTextColor?,
        index: Int
    ) {
        // Rows with no holder, binding or item are left as they are.
        if (holder == null || holder.binding == null || item == null) return
        val binding = holder.binding!!
        if (item.select) {
            binding.ivSelect.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so an unselected row keeps no space for the icon.
            binding.ivSelect.visibility = View.GONE
        }
        if (item.color != null) {
            binding.ivRound.setBackgroundColor(item.color.getColor(0.5f))
            binding.tvColorName.text = item.color.colorName
        } else {
            // Every branch sets the swatch, so a reused row never keeps the color of the item it
            // showed before.
            binding.ivRound.setBackgroundColor(Color.parseColor("#00000000"))
            binding.tvColorName.text = applicationContext.getString(R.string.editor_custom_template_all)
        }
    }

}
