/*
 * Lists OptionDTO tags, each drawn with its text and colors. An option without an id is shown as a
 * create row with the more button hidden. Other rows show the more button only when the adapter is
 * editable. Background and text colors both come from BaseColorList, based on the option's color
 * or a fixed default.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.editor.databinding.AdapterTagShowMatchBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class ShowTagMatchAdapter(private val editable: Boolean) : XXFRecyclerAdapter<AdapterTagShowMatchBinding, OptionDTO>() {
    override fun onCreateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?, viewType: Int): AdapterTagShowMatchBinding {
        return AdapterTagShowMatchBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(holder: XXFViewHolder<AdapterTagShowMatchBinding, OptionDTO>?, item: OptionDTO?, index: Int) {
        holder?.let {
            // Rows whose holder has no binding are left untouched.
            val binding = it.binding ?: return
            item?.apply {
                if (id == null) {
                    binding.create.visibility = View.VISIBLE
                    binding.ivMore.visibility = View.GONE
                } else {
                    binding.create.visibility = View.GONE
                    // A non-editable adapter hides the more button even on existing options.
                    binding.ivMore.visibility = if (editable) View.VISIBLE else View.GONE
                }
                binding.tagView.text = value
                // The literal is a Long because it exceeds Int.MAX_VALUE, so toInt() turns it into
                // the signed ARGB Int.
                val intValue = color ?: 0xFF308ADF.toInt()
                binding.tagView.setBackgroundColor(BaseColorList.getTagBackgroundColor(intValue))
                binding.tagView.setTextColor(BaseColorList.getTagTextColor(intValue))
                // The more button is registered on every bind, including rows where it is hidden.
                holder.bindChildClick(binding.ivMore)
            }
        }
    }
}
