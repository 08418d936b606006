/*
 * Shows icon strings as rows and gives the row equal to the stored selection a highlight
 * background. setSelectIcon only stores the value, and rows reflect it when they are next bound.
 */
package com.next.space.cflow.table.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.ItemTableProgressIconBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class ProgressIconAdapter:XXFRecyclerAdapter<ItemTableProgressIconBinding, String>() {

    /**
     * Starts empty, so no row matches until setSelectIcon is called, unless an item is itself an
     * empty string.
     */
    private var mSelectIcon = ""


    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ItemTableProgressIconBinding {
        return ItemTableProgressIconBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemTableProgressIconBinding, String>?,
        item: String?,
        index: Int
    ) {
        if (item == null || holder == null) {
            return
        }
        val binding = holder.getBinding() ?: return

        binding.tvIcon.setText(item)

        if (mSelectIcon == item){
            binding.tvIcon.setBackgroundResource(R.drawable.select_table_number_progress_icon_bg)
        }else{
            // The background is removed so that a recycled view that was highlighted before does
            // not keep its highlight.
            binding.tvIcon.setBackground(null)
        }

    }

    fun setSelectIcon(selectIcon: String) {
       mSelectIcon = selectIcon
    }


}
