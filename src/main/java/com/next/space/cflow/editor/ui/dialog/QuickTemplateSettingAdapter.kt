/*
 * A RecyclerView adapter for template items, each shown as a cover image and a checkbox. Diffing
 * treats items with the same blockId as the same row and compares whole items for content changes.
 * Each checkbox writes its state back into the adapter's data. It refuses a new check when three
 * items are already checked, so at most three stay selected.
 */
package com.next.space.cflow.editor.ui.dialog

import android.graphics.drawable.ShapeDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.bumptech.glide.Glide
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.editor.databinding.AdapterItemQuickTemplateSettingBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TemplateRepository
import com.next.space.cflow.template.model.TemplateItem
import com.next.space.image.glide.PositionedCropTransformation
import com.next.space.image.glide.RoundedBorderCorners
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class QuickTemplateSettingAdapter :
    XXFRecyclerListAdapter<AdapterItemQuickTemplateSettingBinding, TemplateItem>(object :
        DiffUtil.ItemCallback<TemplateItem>() {
        override fun areItemsTheSame(oldItem: TemplateItem, newItem: TemplateItem): Boolean {
            return oldItem.blockId == newItem.blockId
        }

        override fun areContentsTheSame(oldItem: TemplateItem, newItem: TemplateItem): Boolean {
            return oldItem == newItem
        }
    }) {

    // The corner radius is computed on first use.
    private val dp4 by lazy { getDp(4) }
    // The border color comes from the skin, using the adapter's context, or the default skin
    // context when there is none.
    private val dividerColor by colorInSkin(R.color.divider_color_2) {
        getContext() ?: getDefaultSkinContext()
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemQuickTemplateSettingBinding {
        return AdapterItemQuickTemplateSettingBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemQuickTemplateSettingBinding, TemplateItem>?,
        item: TemplateItem?,
        index: Int
    ) {
        val binding = holder?.getBinding()
        // Binding does nothing when the holder, its binding, or the item is null.
        if (binding != null && item != null) {
            val templateCover = TemplateRepository.getTemplateCover(
                binding.root.context,
                item.linkId,
            )
            // Loads the cover, with its thumbnail URL as a quick preview. If loading fails, a flat
            // colored drawable is shown instead. The result and the fallback both get the same
            // positioned crop and rounded corners with a 1 dp border.
            Glide.with(binding.imageView).load(
                templateCover
            ).thumbnail(
                Glide.with(binding.imageView).load(
                    templateCover.getThumbnailUrl()
                )
            ).error(
                Glide.with(binding.imageView).load(
                    ShapeDrawable().apply {
                        paint.color = binding.imageView.context.getColor(R.color.btn_color_2)
                    }
                ).transform(
                    PositionedCropTransformation(
                        0.5f, 0.0f
                    ),
                    RoundedBorderCorners(
                        intArrayOf(dp4, dp4, dp4, dp4),
                        getDp(1f),
                        dividerColor
                    )
                )
            ).transform(
                PositionedCropTransformation(
                    0.5f, 0.0f
                ),
                RoundedBorderCorners(
                    intArrayOf(dp4, dp4, dp4, dp4),
                    getDp(1f),
                    dividerColor
                )
            ).into(
                binding.imageView
            )

            // The old listener is cleared before isChecked is set, so restoring a recycled row's
            // state neither runs the limit check nor writes to data.
            binding.checkbox.setOnCheckedChangeListener(null)
            // A null checked value shows as unchecked.
            binding.checkbox.isChecked = item.checked ?: false
            binding.checkbox.setOnCheckedChangeListener { checkbox, chk ->
                if (chk && data.count {
                        it.checked == true
                    } >= 3) {
                    ToastUtils.showToast(getApplicationContext().getString(R.string.quicktemplatesettingdialog_kt_str_0))
                    // This fires the listener again with chk false, which skips the check and
                    // stores false for this item.
                    checkbox.isChecked = false
                    return@setOnCheckedChangeListener
                }
                // Stores the new state in the item at the index this row was bound with.
                data[index]?.checked = chk
            }
        }
    }
}
