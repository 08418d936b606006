/*
 * Shows a row of string titles and highlights exactly one of them, the one whose index matches
 * `currentSelect`. `onBindHolder` colors the title of that index with text_color_1 and all the
 * others with text_color_5, both looked up through the skin resources. Changing `currentSelect`
 * refreshes only the previously highlighted row and the newly highlighted one.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.editor.databinding.AdapterIconsTitleBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import skin.support.content.res.SkinCompatResources

class IconsTitleAdapter : XXFRecyclerAdapter<AdapterIconsTitleBinding, String>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterIconsTitleBinding {
        return AdapterIconsTitleBinding.inflate(inflater, viewGroup, false)

    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterIconsTitleBinding, String>?,
        item: String?,
        index: Int
    ) {
        // Rows with no item, holder or binding are left unbound.
        if (item == null || holder == null || holder.binding == null) {
            return
        }
        val binding = holder.binding!!
        binding.title.text = item
        // The match is by position, so the highlight follows the index, not the string value.
        if (currentSelect == index) {
            binding.title.setTextColor(
                SkinCompatResources.getColor(
                    binding.title.context,
                    R.color.text_color_1
                )
            )
        } else {
            binding.title.setTextColor(
                SkinCompatResources.getColor(
                    binding.title.context,
                    R.color.text_color_5
                )
            )
        }
    }

    /**
     * Starts at 0, so the first title is highlighted before any selection is made.
     */
    var currentSelect = 0
        set(value) {
            val last = field
            // Setting the same index again does nothing and triggers no refresh.
            if (value != field) {
                field = value
                notifyItemChanged(last)
                // Both notifications run after `field` is updated; going from 0 to 3 rebinds row 0
                // in the plain color and row 3 in the highlight color.
                notifyItemChanged(field)
            }
        }
}
