/*
 * Binds background colour swatches. Inside runInSkin, each entry's colour set is pushed into a
 * custom view with a border in the divider colour. Outside runInSkin, a separate marker shows
 * whether the entry is selected.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.view.LayoutInflater
import android.view.ViewGroup

import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.backgroundColors
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterBlockBackgroundBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import skin.support.content.res.SkinCompatResources

class BlockBackgroundAdapter : XXFRecyclerAdapter<AdapterBlockBackgroundBinding, BlockBottomColorOptionEntry>() {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterBlockBackgroundBinding {
        return AdapterBlockBackgroundBinding.inflate(
            inflater, parent, false
        )
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterBlockBackgroundBinding, BlockBottomColorOptionEntry>?,
        item: BlockBottomColorOptionEntry?,
        position: Int
    ) {
        // A null item or a missing binding skips the bind entirely, which leaves the reused view's
        // previous content in place.
        item ?: return
        val binding = holder?.binding ?: return
        binding.runInSkin { skinBinding ->
            val stokeColor = SkinCompatResources.getColor(
                skinBinding.customView.context, R.color.divider_color_1
            )
            skinBinding.customView.setBorderColor(
                stokeColor
            )
            // backgroundColors is an extension imported from BaseColorList and applied to the
            // entry's colour value.
            skinBinding.customView.setContentColors(
                item.color.backgroundColors
            )
        }

        // Both branches set visibility, so a reused holder never keeps the previous row's
        // selection state.
        if (item.select) {
            binding.isSelect.makeVisible()
        } else {
            binding.isSelect.makeGone()
        }

    }
}
