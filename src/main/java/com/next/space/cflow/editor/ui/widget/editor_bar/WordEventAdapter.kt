/*
 * Binds EditInfo items into the word-style editor bar, using the same row layout as the other bar
 * adapter. Each bind sets the row width, the selection background, either a color swatch for
 * FontColor or a tinted icon for other events, and the row alpha. wordItemAlpha is read only at
 * bind time, so the owner must set it and then rebind rows for the change to show. updateItem
 * rebinds one row after its EditInfo has been changed in place.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.databinding.ItemEditBarEditBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapterBottomColorOption
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class WordEventAdapter : XXFRecyclerAdapter<ItemEditBarEditBinding, EditInfo>() {

    /**
     * Alpha for enabled rows only; disabled rows always use 0.3 whatever this holds. Defaults to
     * fully opaque.
     */
    var wordItemAlpha = 1f

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        i: Int
    ): ItemEditBarEditBinding {
        return ItemEditBarEditBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemEditBarEditBinding?, EditInfo?>?,
        data: EditInfo?,
        position: Int
    ) {
        if (holder == null || data == null) return
        holder.binding?.apply {
            root.contentDescription = data.type.name
            // Invisible items stay in the list but get width 0, so they take no space and
            // positions do not shift; visible items wrap their content. Reassigning layoutParams
            // makes the view pick up the changed width.
            root.layoutParams =
                root.layoutParams.apply {
                    width =
                        if (data.visibility) ViewGroup.LayoutParams.WRAP_CONTENT else 0
                }
            if (data.visibility) {

                // The highlight needs both selected and drawBg, so a selected item with drawBg
                // false shows no background.
                if (data.selected && data.drawBg) {
                    selectBg.visibility = View.VISIBLE
                } else {
                    selectBg.visibility = View.GONE
                }

                // Swatch colors use the same order as the edit bar: background color first, then
                // font color, then defaults. Nothing is set when the background is not a
                // GradientDrawable.
                if (data.type == EditEvent.FontColor) {
                    eventImage.setImageResource(0)
                    tvColor.visibility = View.VISIBLE
                    val background = tvColor.background
                    if (background is GradientDrawable) {
                        if (data.backgroundColor != null) {
                            background.setColor(BaseColorList.getBackgroundColor(data.backgroundColor))
                            tvColor.setTextColor(BaseColorList.getTextColor(BlockAdapterBottomColorOption.defaultTextColor))
                        } else if (data.fontColor != null) {
                            background.setColor(BaseColorList.getBackgroundColor(BlockAdapterBottomColorOption.defaultBackgroundColor))
                            tvColor.setTextColor(BaseColorList.getTextColor(data.fontColor))
                        } else {
                            background.setColor(BaseColorList.getBackgroundColor(BlockAdapterBottomColorOption.defaultBackgroundColor))
                            tvColor.setTextColor(BaseColorList.getTextColor(BlockAdapterBottomColorOption.defaultTextColor))
                        }
                    }
                } else {
                    eventImage.setImageResource(data.resId)
                    // The tint is applied only when iconTintResId is set, through the skin helper
                    // with ImageView.setColorFilter.
                    data.iconTintResId?.let {
                        eventImage.setColorIdInSkin(ImageView::setColorFilter, it)
                    }
                    tvColor.visibility = View.GONE
                }
                // Example: with wordItemAlpha 0.6, an enabled row draws at 0.6 and a disabled one
                // at 0.3.
                if (data.isEnabled) {
                    root.alpha = wordItemAlpha
                } else {
                    root.alpha = 0.3f
                }
            } else {
                // The swatch is hidden and the icon cleared so a zero-width recycled row shows no
                // leftover content.
                tvColor.visibility = View.GONE
                eventImage.setImageResource(0)
            }
        }
    }

    /**
     * Redraws the row of [item]: the bar changes its EditInfo objects in place and then asks for
     * their rows, so the row is found by identity first and by event type otherwise. An item that
     * is not in the list changes nothing.
     */
    fun updateItem(item: EditInfo) {
        // If item is a copy that the identity search cannot find, the first row with the same type
        // is rebound with the copy; with no match at all, index is -1.
        val index = data.indexOfFirst { it === item }.takeIf { it >= 0 }
            ?: data.indexOfFirst { it.type == item.type }
        updateItem(index, item)
    }
}
