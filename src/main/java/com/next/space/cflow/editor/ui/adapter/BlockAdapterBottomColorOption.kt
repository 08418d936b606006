/*
 * Binds the rows of a block colour picker, where each entry is either a background option or a
 * text colour option, drawn as a swatch. Background entries tint the swatch fill with the entry's
 * colour and draw the label in the default text colour. Text entries draw "A" in the entry's
 * colour over the default background. Row 0 is special in both cases: it never shows the selection
 * marker, and the custom view is told it is the first row.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.editor.databinding.AdapterItemBlockBottomColorBinding
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import skin.support.content.res.SkinCompatResources

class BlockAdapterBottomColorOption :
    XXFRecyclerAdapter<AdapterItemBlockBottomColorBinding, BlockBottomColorOptionEntry>() {
    companion object {
        /**
         * Shared defaults, also read by BlockAdapterOption when a block has no explicit colour.
         */
        val defaultBackgroundColor: Int by colorInSkin(R.color.bg_color_6)

        val defaultTextColor: Int by AppConstants::BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterItemBlockBottomColorBinding {
        return AdapterItemBlockBottomColorBinding.inflate(inflater, parent, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemBlockBottomColorBinding, BlockBottomColorOptionEntry>?,
        item: BlockBottomColorOptionEntry?,
        position: Int
    ) {
        val binding = holder?.binding as AdapterItemBlockBottomColorBinding
        if (null == item) return
        // Position 0 never shows the marker even when item.select is true, and INVISIBLE keeps the
        // marker's layout space so rows stay aligned.
        binding.selectBg.visibility = if (item.select && position != 0) View.VISIBLE else View.INVISIBLE
        binding.text.paint.textScaleX = 1.1f
        binding.runInSkin { bind ->
            if (item.type == BlockBottomColor.BACKGROUND) {
                bind.text.apply {
                    setTextColor(BaseColorList.getTextColor(defaultTextColor))
                    background.setTint(BaseColorList.getBackgroundColor(item.color))
                }
            } else {
                // For text entries, row 0 gets an empty label with colour 0, which is fully
                // transparent. Every other row shows a sample "A".
                if (position == 0) {
                    bind.text.apply {
                        text = ""
                        setTextColor(0)
                    }
                } else {
                    bind.text.apply {
                        text = "A"
                        setTextColor(BaseColorList.getTextColor(item.color))
                    }
                }
                bind.text.background.setTint(
                    BaseColorList.getBackgroundColor(
                        defaultBackgroundColor
                    )
                )
            }
            // The stroke colour is read from skin resources on each bind. The last argument flags
            // the first row to the custom view.
            val stokeColor = SkinCompatResources.getColor(bind.customView.context, R.color.divider_color_1)
            bind.customView.setTextColorBg(
                stokeColor,
                25f.dp,
                position == 0,
            )
        }
    }

}
