/*
 * Shows a list of Emotion items as emoji cells broken up by group header rows, and marks the cell
 * whose emoji_font equals selectedEmoji. Items of type EmotionType.GROUP get an empty header
 * layout and skip binding. Every other item gets the emoji binding and a selection indicator. The
 * StickHeader methods answer, per position, whether it is a header, whether the next item is a
 * title, and what the group name is, so a sticky-header decoration can query the same list.
 * DiffUtil treats two items with the same emoji_font as one item, and any other field change as a
 * content change.
 */
package com.next.space.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.next.space.cflow.arch.emoji.convertEmojiStr
import com.next.space.databinding.AdapterEmotionEmptyBinding
import com.next.space.databinding.AdapterEmotionItemBinding
import com.next.space.model.Emotion
import com.next.space.model.EmotionType
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class EmotionAdapter(selectEmoji: String = "") : XXFRecyclerListAdapter<AdapterEmotionItemBinding, Emotion>(object : DiffUtil.ItemCallback<Emotion>() {
    override fun areItemsTheSame(oldItem: Emotion, newItem: Emotion): Boolean {
        return oldItem.emoji_font == newItem.emoji_font
    }

    override fun areContentsTheSame(oldItem: Emotion, newItem: Emotion): Boolean {
        return oldItem == newItem
    }
}), StickHeader {

    // Each row compares this with its item's emoji_font at bind time. There is no custom setter,
    // so rows already bound keep their old mark until they are bound again.
    public var selectedEmoji: String? = selectEmoji

    override fun onBindHolder(holder: XXFViewHolder<AdapterEmotionItemBinding, Emotion>?, item: Emotion?, index: Int) {
        if (holder == null || item == null)
            return
        // a GROUP view type is a group header row, which has no emoji binding
        if (holder.itemViewType == EmotionType.GROUP)
            return
        holder.binding?.let {
            it.emotionTv.text = item.emoji_font.convertEmojiStr()
            // INVISIBLE rather than GONE keeps the indicator's space, so selecting a cell does not
            // change its size.
            if (selectedEmoji == item.emoji_font){
                it.selected.visibility = View.VISIBLE
            }else{
                it.selected.visibility = View.INVISIBLE
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        // An item that is missing at this position yields view type 0.
        return getItem(position)?.type ?: 0
    }

    override fun onCreateItemHolder(
        v: AdapterEmotionItemBinding,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<AdapterEmotionItemBinding, Emotion> {
        // GROUP must match the header check in onBindHolder and isItemHeader, or headers get the
        // emoji layout.
        if (viewType == EmotionType.GROUP) {
            // For headers the supplied emoji binding v is not used. A separate empty layout is
            // inflated with no parent and its root view becomes the holder.
            return EdgeSpringEffectViewHolder(
                this,
                AdapterEmotionEmptyBinding.inflate(LayoutInflater.from(viewGroup?.context)).root,
                false
            );
        }
        return EdgeSpringEffectViewHolder(this, v, true)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterEmotionItemBinding {
        return AdapterEmotionItemBinding.inflate(inflater, viewGroup, false)
    }

    override fun isItemHeader(position: Int): Boolean = getItem(position)?.type == EmotionType.GROUP

    // A missing item or a null nextIsTitle counts as false.
    override fun nextIsItemHeader(position: Int): Boolean = getItem(position)?.nextIsTitle ?: false

    override fun getGroupName(position: Int): String {
       // A missing item or group name gives an empty string.
       return getItem(position)?.group_name ?: ""
    }

}
