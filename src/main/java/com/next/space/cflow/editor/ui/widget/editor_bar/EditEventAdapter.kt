/*
 * Binds EditInfo items into the editor bar's rows, each row inflated from ItemEditBarEditBinding.
 * For each visible item, onBindHolder picks one of three looks: a color swatch for FontColor, a
 * divider line for Divider, or an icon with an optional selection background for any other event.
 * Items whose visibility flag is off only lose their icon and divider. The caller changes EditInfo
 * objects and then calls updateItem to rebind a single row.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.databinding.ItemEditBarEditBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapterBottomColorOption
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class EditEventAdapter: XXFRecyclerAdapter<ItemEditBarEditBinding, EditInfo>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        i: Int
    ): ItemEditBarEditBinding {
        return ItemEditBarEditBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(holder: XXFViewHolder<ItemEditBarEditBinding?, EditInfo?>?, item: EditInfo?, position: Int) {
        if (item == null || holder == null)return
        holder.binding?.apply {
            // The event type's enum name becomes the row's accessibility label, so every row gets
            // one, including dividers and invisible rows.
            root.contentDescription = item.type.name
            if (item.visibility){
                // FontColor shows the tvColor swatch instead of an icon, and image resource 0
                // clears the icon so a recycled view keeps no old one.
                if (item.type == EditEvent.FontColor) {
                    eventImage.setImageResource(0)
                    tvColor.visibility = View.VISIBLE
                    val background = tvColor.background
                    // Colors are applied only when the swatch background is a GradientDrawable,
                    // and a background color wins over a font color. With both set, the swatch
                    // gets the item's background and the default text color. With only fontColor,
                    // it gets the default background and the item's text color. With neither, both
                    // are defaults.
                    if (background is GradientDrawable) {
                        if (item.backgroundColor != null) {
                            background.setColor(BaseColorList.getBackgroundColor(item.backgroundColor))
                            tvColor.setTextColor(BaseColorList.getTextColor(BlockAdapterBottomColorOption.defaultTextColor))
                        } else if (item.fontColor != null) {
                            background.setColor(BaseColorList.getBackgroundColor(BlockAdapterBottomColorOption.defaultBackgroundColor))
                            tvColor.setTextColor(BaseColorList.getTextColor(item.fontColor))
                        } else {
                            background.setColor(BaseColorList.getBackgroundColor(BlockAdapterBottomColorOption.defaultBackgroundColor))
                            tvColor.setTextColor(BaseColorList.getTextColor(BlockAdapterBottomColorOption.defaultTextColor))
                        }
                    }
                    // A disabled color item is drawn at half alpha; enabled ones are reset to full
                    // so a recycled row does not stay faded.
                    if (!item.isEnabled){
                        tvColor.alpha = 0.5f
                    } else {
                        tvColor.alpha = 1f
                    }
                }else {
                    // Every non-color row hides the swatch first, because the recycled row may
                    // have shown a FontColor item before.
                    tvColor.visibility = View.GONE
                // A divider row shows only the divider view; the icon, selection background and
                // swatch are all hidden.
                if (item.type == EditEvent.Divider) {
                    eventImage.makeGone()
                    selectBg.makeGone()
                    tvColor.makeGone()
                    divider.makeVisible()
                } else {
                    eventImage.makeVisible()
                    divider.makeGone()
                    // The alternate icon switchResId is shown only while the item's panel is open
                    // and an alternate exists. For example, isShowPanel true with switchResId null
                    // still shows resId.
                    eventImage.setImageResource(if (item.isShowPanel && item.switchResId != null) item.switchResId!! else item.resId)
                    if (item.isEnabled) {
                        eventImage.enable()
                    } else {
                        eventImage.disable()
                    }

                    // The selection background follows the selected flag and is hidden otherwise,
                    // again because rows are recycled.
                    if (item.selected) {
                        selectBg.makeVisible()
                    } else {
                        selectBg.makeGone()
                    }
                }
            }
            }else{
                eventImage.setImageResource(0)
                divider.makeGone()
            }
        }
    }

    /**
     * Redraws the row of [item]: the bar changes its EditInfo objects in place and then asks for
     * their rows, so the row is found by identity first and by event type otherwise. An item that
     * is not in the list changes nothing.
     */
    fun updateItem(item: EditInfo) {
        // With two Divider items, the identity search finds the exact one, while the type search
        // alone would always return the first Divider.
        val index = data.indexOfFirst { it === item }.takeIf { it >= 0 }
            ?: data.indexOfFirst { it.type == item.type }
        updateItem(index, item)
    }
}
