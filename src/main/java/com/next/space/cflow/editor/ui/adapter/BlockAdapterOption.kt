/*
 * Binds the rows of a block options sheet using two row layouts. getItemViewType maps AI_ADJUNCT
 * entries to ai_assist_type, onCreateBinding inflates the AI layout for that type, and
 * onBindHolder leaves those rows as inflated. All other entries get the standard row with an icon,
 * a title, an optional colour dot, extra text and a right-side icon. The adapter also answers
 * MenuItemDecoration's group queries, so rows can be grouped by their isGroupFirst flag.
 */
package com.next.space.cflow.editor.ui.adapter

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockSheetOption
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBinding

import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.recycleview.decoration.MenuItemDecoration
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterItemAiBlockOptionBinding
import com.next.space.cflow.editor.databinding.AdapterItemBlockOptionBinding
import com.next.space.cflow.editor.ui.dialog.getDisplayName
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import skin.support.content.res.SkinCompatResources

class BlockAdapterOption : XXFRecyclerAdapter<ViewBinding, BlockOptionEntry>(),
    MenuItemDecoration.MenuItemInfoProviderAdapter {
    companion object {
        val text_color_4: Int by colorInSkin(R.color.text_color_4) { getDefaultSkinContext() }
        /**
         * View type id for the AI row. If super.getItemViewType ever returned this value for a
         * normal row, onCreateBinding would inflate the AI layout for it.
         */
        const val ai_assist_type = 6237
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, BlockOptionEntry>?,
        item: BlockOptionEntry?,
        position: Int
    ) {
        holder?.apply {
            val binding: ViewBinding = this.binding ?: return
            item ?: return
            // AI rows hold a different binding class, so they must return before the cast below or
            // it would throw.
            if (item.option == BlockSheetOption.AI_ADJUNCT) {
                return
            }
            binding as AdapterItemBlockOptionBinding
            val iconSource = item.iconSource
            // A zero resource id is treated as no icon, so the view is hidden instead of being
            // given an id of 0.
            if (iconSource != null && iconSource != 0) {
                binding.ivIcon.setImageResource(iconSource)
                binding.ivIcon.makeVisible()
            } else {
                binding.ivIcon.makeGone()
            }
            binding.tvTitle.text = item.title
            val context = binding.root.context
            // Highlighted rows tint both the icon and the title with the accent colour. The else
            // branch clears the filter and resets the colour so a reused holder doesn't keep the
            // highlight.
            if (item.highlight) {
                binding.ivIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.main_color_B1))
                binding.tvTitle.setTextColor(SkinCompatResources.getColor(context, R.color.main_color_B1))
            } else {
                binding.ivIcon.clearColorFilter()
                binding.tvTitle.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
            }
            bindBackgroundColor(item, binding)
            bindExtraText(item, binding)
            // These three options always show the arrow icon and return early, which ignores
            // bindRightImageView and rightIconResource for them.
            if (item.option == BlockSheetOption.BACKGROUND || item.option == BlockSheetOption.MOVE
                || item.option == BlockSheetOption.LIST_FORMAT
            ) {
                binding.ivRight.visibility = View.VISIBLE
                binding.ivRight.setImageResource(R.mipmap.editor_icon_bottom_option_right_arrow)
                return
            }

            // A callback takes priority over a resource id. Each branch sets visibility itself
            // because holders are reused.
            if (item.bindRightImageView != null) {
                binding.ivRight.makeVisible()
                item.bindRightImageView!!.invoke(binding.ivRight)
            } else if (item.rightIconResource != 0) {
                binding.ivRight.makeVisible()
                // rightIconResource is a non-null Int, so only a non-zero id reaches this branch.
                binding.ivRight.setImageResource(item.rightIconResource!!)
            } else {
                binding.ivRight.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定背景色圆形按钮
     */
    private fun bindBackgroundColor(item: BlockOptionEntry?, binding: AdapterItemBlockOptionBinding) {
        // Rows other than BACKGROUND hide the dot. A null item also lands here, because
        // null?.option is null.
        if (item?.option != BlockSheetOption.BACKGROUND) {
            binding.tvColor.visibility = View.GONE
            return
        }
        binding.tvColor.visibility = View.VISIBLE
        // A fresh drawable is loaded on every bind. It is recoloured only if it is a
        // GradientDrawable; otherwise it keeps the shape's own colours.
        binding.tvColor.background = ResourcesCompat.getDrawable(
            binding.tvColor.resources, R.drawable.shape_block_color_circle,
            null
        )
        val bg: Drawable? = binding.tvColor.background
        if (bg is GradientDrawable) {
            // Precedence is an explicit background colour, then an explicit text colour, then both
            // defaults. For example, a block with both colours set shows its background colour
            // with the default text colour.
            if (item.block.block.backgroundColor != null) {
                bg.setColor(BaseColorList.getBackgroundColor(item.block.block.backgroundColor))
                binding.tvColor.setTextColor(BaseColorList.getTextColor(BlockAdapterBottomColorOption.defaultTextColor))
                return
            }
            if (item.block.block.textColor != null) {
                bg.setColor(BaseColorList.getBackgroundColor(BlockAdapterBottomColorOption.defaultBackgroundColor))
                binding.tvColor.setTextColor(BaseColorList.getTextColor(item.block.block.textColor))
                return
            }
            bg.setColor(BaseColorList.getBackgroundColor(BlockAdapterBottomColorOption.defaultBackgroundColor))
            binding.tvColor.setTextColor(BaseColorList.getTextColor(BlockAdapterBottomColorOption.defaultTextColor))
        }
    }

    /**
     * 绑定右侧扩展文本（列表格式等）
     */
    private fun bindExtraText(item: BlockOptionEntry?, binding: AdapterItemBlockOptionBinding) {

        // LIST_FORMAT wins over rightText. Both visible branches reset the text colour and
        // background, since a reused holder may carry other values.
        when {
            item?.option == BlockSheetOption.LIST_FORMAT -> {
                binding.tvExtra.visibility = View.VISIBLE
                bindListFormatExtra(item, binding)
            }
            item?.rightText?.isNotEmpty() == true -> {
                binding.tvExtra.visibility = View.VISIBLE
                binding.tvExtra.setTextColor(text_color_4)
                binding.tvExtra.background = null
                binding.tvExtra.text = item.rightText
            }
            else -> {
                binding.tvExtra.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定列表格式选项的扩展信息
     */
    private fun bindListFormatExtra(item: BlockOptionEntry, binding: AdapterItemBlockOptionBinding) {
        // Only bullet and numbered lists have a format name. Any other block type gets an empty
        // label while tvExtra stays visible.
        binding.tvExtra.text = when (item.block.block.type) {
            BlockType.BulletList -> getDisplayName(item.block.listFormat)
            BlockType.NumList -> getDisplayName(item.block.orderListFormat)
            else -> ""
        }
        binding.tvExtra.setTextColor(text_color_4)
        binding.tvExtra.background = null
    }

    override fun onCreateBinding(inflater: LayoutInflater?, parent: ViewGroup?, viewType: Int): ViewBinding {
        if (viewType == ai_assist_type) {
            // Both branches assert that inflater is non-null, so a null inflater throws here.
            return AdapterItemAiBlockOptionBinding.inflate(inflater!!, parent, false)
        }
        return AdapterItemBlockOptionBinding.inflate(inflater!!, parent, false)
    }

    /**
     * Only AI_ADJUNCT entries get a custom view type; every other entry defers to the base
     * adapter.
     */
    override fun getItemViewType(position: Int): Int {
        val entry = getItem(position)
        if (entry?.option == BlockSheetOption.AI_ADJUNCT) {
            return ai_assist_type
        }
        return super.getItemViewType(position)
    }

    override fun isGroupFirst(position: Int): Boolean {
        // Row 0 always starts a group. A later row starts one only if its entry is flagged, and a
        // missing entry counts as not first.
        if (position == 0) return true
        return getItem(position)?.isGroupFirst == true
    }

    override fun isGroupLast(position: Int): Boolean {
        // A row ends a group if it is the last row or the next row starts a group. With 5 rows and
        // flags on rows 0 and 3, rows 2 and 4 are group-last. Short-circuiting means isGroupFirst
        // is never asked about a position past the end.
        return position == itemCount - 1 || isGroupFirst(position + 1)
    }
}
