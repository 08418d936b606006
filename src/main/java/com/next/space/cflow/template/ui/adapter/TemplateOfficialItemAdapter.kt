/*
 * Binds official template entries to RecyclerView rows and supplies sticky-header information for
 * the same list. Items whose blockId starts with "placeholder_" act as group headers. Their own
 * rows are collapsed here, and the StickHeader methods report them together with their category2
 * name. Ordinary rows load a cover image and a source icon through Glide, both addressed by
 * getAuthenticationUrl with the item's blockId. The default icon drawable and the dp sizes are
 * built lazily once per adapter and reused by every bind.
 */
package com.next.space.cflow.template.ui.adapter

import android.graphics.drawable.Drawable
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.next.space.adapter.StickHeader
import com.next.space.cflow.arch.drawable.Shape
import com.next.space.cflow.arch.drawable.ShapeBuilder
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.editor.databinding.ItemTemplateItemBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.template.model.TemplateItem
import com.next.space.image.glide.PositionedCropTransformation
import com.zenrorel.utils.getDp
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import skin.support.content.res.SkinCompatResources

class TemplateOfficialItemAdapter : XXFRecyclerListAdapter<ItemTemplateItemBinding, TemplateItem>(
    object : DiffUtil.ItemCallback<TemplateItem>() {
        override fun areItemsTheSame(oldItem: TemplateItem, newItem: TemplateItem): Boolean {
            // Identity is the blockId alone, so two items that both have a null blockId count as
            // the same item.
            return oldItem.blockId == newItem.blockId
        }

        override fun areContentsTheSame(oldItem: TemplateItem, newItem: TemplateItem): Boolean {
            return oldItem == newItem
        }
    }
), StickHeader {

    override fun onCreateItemHolder(
        v: ItemTemplateItemBinding,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<ItemTemplateItemBinding, TemplateItem> {
        return EdgeSpringEffectViewHolder(this, v, true)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ItemTemplateItemBinding {
        return ItemTemplateItemBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemTemplateItemBinding, TemplateItem>?,
        item: TemplateItem?,
        index: Int
    ) {
        // If the holder, its binding or the item is null, the row is left untouched and keeps
        // whatever it showed before.
        if ((holder != null) && (holder.binding != null) && item != null) {
            val binding = holder.binding!!
            if (item.isItemHeader()) {
                binding.hide()
                return
            }
            // Holders are recycled between header and normal items, so show() must undo a previous
            // hide() before binding content.
            binding.show()
            binding.title.setText(item.name)
            binding.fromText.setText(item.fromTitle)
            // A null blockId is passed as an empty string. The radii run top-left, top-right,
            // bottom-right, bottom-left, so only the top edge is rounded by 4dp.
            Glide.with(binding.imageView).load(getAuthenticationUrl(item.blockId ?: "", item.descIcon))
                .transform(
                    GranularRoundedCorners(dp4, dp4, 0f, 0f), PositionedCropTransformation(0.5f, 0f)
                ).into(binding.imageView)
            // A null or empty icon skips Glide and shows the default oval directly. Otherwise the
            // same oval is shown while loading and on failure.
            if (item.fromIcon.isNullOrEmpty()) {
                binding.fromIcon.setImageDrawable(defaultDrawable)
            } else {
                Glide.with(binding.fromIcon)
                    .load(getAuthenticationUrl(item.blockId ?: "", item.fromIcon))
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .transform(CenterCrop(), RoundedCorners(dp8))
                    .into(binding.fromIcon)
            }
        }
    }

    override fun isItemHeader(position: Int): Boolean {
        // A null item at this position counts as not a header.
        return getItem(position)?.isItemHeader() ?: false
    }

    override fun nextIsItemHeader(position: Int): Boolean {
        // Looks at position + 1, and a null item there yields false.
        return getItem(position + 1)?.isItemHeader() ?: false
    }

    override fun getGroupName(position: Int): String {
        // Headers and items both report category2, and a missing value becomes an empty group
        // name.
        return getItem(position)?.category2 ?: ""
    }

    fun TemplateItem.isItemHeader(): Boolean {
        // Binding and the StickHeader methods share this marker rule, and a null blockId is never
        // a header.
        return blockId?.startsWith("placeholder_") ?: false
    }

    private fun ItemTemplateItemBinding.show() {
        this.root.visibility = View.VISIBLE
        // Restores the height limit that hide() set to 0.
        this.root.maxHeight = Int.MAX_VALUE
    }

    private fun ItemTemplateItemBinding.hide() {
        this.root.visibility = View.GONE
        // Setting maxHeight to 0 alongside GONE keeps a header row from taking any space.
        this.root.maxHeight = 0
    }

    private val dp4 by lazy {
        // This is a Float for GranularRoundedCorners, while dp8 below is an Int for
        // RoundedCorners.
        4f.dp
    }

    private val dp8 by lazy {
        8.dp
    }

    // Built on first use from the skin color bg_color_2, falling back to the default skin context
    // when the adapter has no context. Because it is lazy, a later skin change does not recolor
    // it.
    private val defaultDrawable: Drawable by lazy {
        ShapeBuilder().apply {
            this.solidInt(
                SkinCompatResources.getColor(
                    this@TemplateOfficialItemAdapter.context ?: getDefaultSkinContext(),
                    R.color.bg_color_2
                )
            )
            shape(Shape.OVAL)
        }.build()
    }
}
