/*
 * Displays Emotion icons tinted by the chosen color and marks the one whose emoji_name equals
 * selectIcon. Rows of type 8 are group headers. They get a separate empty layout, skip binding,
 * and drive the StickHeader callbacks that report header positions and group names. Each icon
 * comes from a local resource looked up by the color's key, with a Glide-loaded remote image as
 * the fallback. Changing selectColor redraws the whole list, while assigning selectIcon only shows
 * on the next bind.
 */
package com.next.space.cflow.editor.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.bumptech.glide.Glide
import com.next.space.adapter.StickHeader
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.commons.getByteDanceIconUrl
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterPageIconsBinding
import com.next.space.databinding.AdapterEmotionEmptyBinding
import com.next.space.model.Emotion
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class IconsAdapter(
    selectIcon: String? = null,
    selectColor: Int? = null
) : XXFRecyclerListAdapter<AdapterPageIconsBinding, Emotion>(object : DiffUtil.ItemCallback<Emotion>() {
    /**
     * Identity is the emoji name alone, so items sharing a name count as the same row even if
     * other fields differ; areContentsTheSame then decides whether that row is rebound.
     */
    override fun areItemsTheSame(oldItem: Emotion, newItem: Emotion): Boolean {
        return oldItem.emoji_name == newItem.emoji_name
    }

    override fun areContentsTheSame(oldItem: Emotion, newItem: Emotion): Boolean {
        return oldItem == newItem
    }

}), StickHeader {

    var selectIcon: String? = selectIcon

    // Starts null and gets its constructor value through this setter in init; an equal value is
    // ignored, and any different value redraws every row because every icon's tint depends on it.
    var selectColor: Int? = null
        set(value) {
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }

    init {
        this.selectColor = selectColor
    }

    override fun onCreateBinding(inflater: LayoutInflater?, parent: ViewGroup?, viewType: Int): AdapterPageIconsBinding {
        return AdapterPageIconsBinding.inflate(inflater!!, parent, false)
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item maps to type 0, which onCreateItemHolder treats as a regular icon row.
        return getItem(position)?.type ?: 0
    }

    override fun onBindHolder(holder: XXFViewHolder<AdapterPageIconsBinding, Emotion>?, item: Emotion?, index: Int) {
        val bindingItem = item ?: return
        val binding = holder?.binding ?: return
        // view type 8 is the empty group header row
        if (holder.itemViewType == 8) return
        // An unset color falls back to 0; a missing resource map or missing entry for the color
        // key yields -1, which sends the row to the remote fallback below.
        val emotionResId = bindingItem.iconRes?.get(BaseColorList.colorToKey(selectColor ?: 0)) ?: -1
        if (emotionResId > 0) {
            binding.imageView.setImageResource(emotionResId)
        } else {
            // Builds a log tag from one frame of the current stack trace (file and method name),
            // then logs that this emoji has no local resource for the color.
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            enqueueLog(LogLevel.E, tag, "没有==${bindingItem.emoji_name}")

            Glide.with(binding.imageView)
                .load(getByteDanceIconUrl(bindingItem.emoji_name, colorValue = selectColor))
                .into(binding.imageView)
        }
        if (bindingItem.emoji_name == selectIcon) {
            binding.isSelect.makeVisible()
        } else {
            binding.isSelect.makeInvisible()
        }
    }

    override fun onCreateItemHolder(v: AdapterPageIconsBinding?, parent: ViewGroup?, viewType: Int): XXFViewHolder<AdapterPageIconsBinding, Emotion> {
        if (viewType == 8) {
            // Header rows ignore the inflated icon binding and use the empty layout instead; these
            // holders are built with false, icon rows with true.
            return EdgeSpringEffectViewHolder(this, AdapterEmotionEmptyBinding.inflate(LayoutInflater.from(parent?.context)).root, false)
        }
        return EdgeSpringEffectViewHolder(this, v!!, true)
    }

    override fun isItemHeader(pos: Int): Boolean {
        return getItem(pos)?.type == 8
    }

    override fun nextIsItemHeader(pos: Int): Boolean {
        // Positions with no item report false; otherwise the answer comes straight from the item's
        // nextIsTitle flag.
        val item = getItem(pos) ?: return false
        return item.nextIsTitle
    }

    override fun getGroupName(pos: Int): String {
        // Returns an empty string when the position has no item or the item has no group name.
        return getItem(pos)?.group_name ?: ""
    }
}
