/*
 * Lists custom templates as cards grouped under sticky category headers. Each item is a pair of
 * template and category, and a pair with no template stands for a header. Diffing matches headers
 * by category and cards by block uuid. Binding collapses header rows to zero height and fills card
 * rows with a span-drawn page title, an author name and an author icon. The StickHeader overrides
 * read the same pairs to detect headers and to return the category's name string.
 */
package com.next.space.cflow.template.ui.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.next.space.adapter.StickHeader
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.editor.databinding.ItemTemplateItemBinding
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.utils.toPageSpan
import com.next.space.cflow.resources.R
import com.next.space.cflow.template.model.TemplateCustomItem
import com.next.space.cflow.template.model.TemplateCustomKey
import com.next.space.cflow.user.provider.displayName
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class TemplateCustomItemAdapter :
    XXFRecyclerListAdapter<ItemTemplateItemBinding, Pair<TemplateCustomItem?, TemplateCustomKey?>>(object :
        DiffUtil.ItemCallback<Pair<TemplateCustomItem?, TemplateCustomKey?>>() {
        override fun areItemsTheSame(
            oldItem: Pair<TemplateCustomItem?, TemplateCustomKey?>,
            newItem: Pair<TemplateCustomItem?, TemplateCustomKey?>
        ): Boolean {
            // Two headers have no block to compare, so they match by category. Otherwise identity
            // is the block uuid.
            if (oldItem.template == null && newItem.template == null) {
                return oldItem.category == newItem.category
            }
            return oldItem.template?.block?.uuid == newItem.template?.block?.uuid
        }

        override fun areContentsTheSame(
            oldItem: Pair<TemplateCustomItem?, TemplateCustomKey?>,
            newItem: Pair<TemplateCustomItem?, TemplateCustomKey?>
        ): Boolean {
            // Pair equality compares both the template and the category with their own equals.
            return oldItem == newItem
        }
    }), StickHeader {

    // Created once and reused for every title span built in onBindHolder.
    private val pageSpanConfig = LinkPageInlineSpan.Config(false, false, false, false, false)

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ItemTemplateItemBinding {
        return ItemTemplateItemBinding.inflate(inflater, viewGroup, false)
    }

    override fun onCreateItemHolder(
        v: ItemTemplateItemBinding,
        viewGroup: ViewGroup?,
        viewType: Int
    ): XXFViewHolder<ItemTemplateItemBinding, Pair<TemplateCustomItem?, TemplateCustomKey?>> {
        return EdgeSpringEffectViewHolder<ItemTemplateItemBinding, Pair<TemplateCustomItem?, TemplateCustomKey?>>(
            this,
            v,
            true
        ).apply {
            // The moreOptions child click is registered once per holder, so the listener from
            // initItemClickListener can tell that view apart from a card tap.
            binding?.moreOptions?.let { bindChildClick(it) }
        }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemTemplateItemBinding, Pair<TemplateCustomItem?, TemplateCustomKey?>>?,
        item: Pair<TemplateCustomItem?, TemplateCustomKey?>?,
        index: Int
    ) {
        holder?.binding?.run {
            // Header rows still get a holder but are bound as hidden, zero-height views.
            if (isItemHeader(index)) {
                hide(this)
                return@run
            }

            // A null item returns before show, leaving the view unchanged.
            val template = item?.template ?: return@run
            // show must undo hide, because a recycled holder may last have been bound as a header.
            show(this)

            (title.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                10.dp

            title.ellipsize = null
            // 占位字符，实际内容由页面 span 绘制
            title.text = SpannableStringBuilder()
                .append("‣", template.block.toPageSpan(title, pageSpanConfig), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Falls back to an empty string when the template has no author or the author has no
            // name.
            fromText.text = template.fromUser?.displayName?.name ?: ""

            (imageView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                "h,164:100"
            // Every card uses the same static image, centered without scaling, inside a 164:100
            // frame.
            imageView.setImageResource(R.drawable.ic_img_title_template)
            imageView.scaleType = ImageView.ScaleType.CENTER
            fromIcon.setImageDrawable(MixedIconDrawable.fromUser(template.fromUser))
            // The options button is turned on for every card on each bind.
            moreOptions.isVisible = true
        }
    }

    private fun show(binding: ItemTemplateItemBinding) {
        binding.root.apply {
            isVisible = true
            maxHeight = Int.MAX_VALUE
        }
    }

    // Hiding alone is not enough here: maxHeight 0 also keeps the row from taking space. show
    // restores an unlimited height.
    private fun hide(binding: ItemTemplateItemBinding) {
        binding.root.apply {
            isVisible = false
            maxHeight = 0
        }
    }

    override fun isItemHeader(position: Int): Boolean {
        // A null item counts as not a header.
        return getItem(position)?.isHeader ?: false
    }

    override fun nextIsItemHeader(position: Int): Boolean {
        // Looks one row ahead. For example, at position 3 it checks whether row 4 is a header.
        return getItem(position + 1)?.isHeader ?: false
    }

    override fun getGroupName(position: Int): String {
        // Returns an empty string when the category or its name resource is missing.
        return getItem(position)?.category?.nameResId?.let { ResourcesUtil.getString(it) }.orEmpty()
    }
}
