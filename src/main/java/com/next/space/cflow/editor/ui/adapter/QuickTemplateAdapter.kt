/*
 * Shows template cards in a list, diffed by blockId with whole-item equality for content. A null
 * item shows the empty icon and text and hides the image. A real item does the reverse and, inside
 * runInSkin, loads a cover URL that TemplateRepository gives for the item's linkId. That load
 * first shows the thumbnail variant of the URL while the full image loads, and applies a
 * positioned crop.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterItemQuickTemplateBinding
import com.next.space.cflow.table.repo.TemplateRepository
import com.next.space.cflow.template.model.TemplateItem
import com.next.space.image.glide.PositionedCropTransformation
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class QuickTemplateAdapter :
    XXFRecyclerListAdapter<AdapterItemQuickTemplateBinding, TemplateItem>(object :
        DiffUtil.ItemCallback<TemplateItem>() {
        override fun areItemsTheSame(oldItem: TemplateItem, newItem: TemplateItem): Boolean {
            return oldItem.blockId == newItem.blockId
        }

        override fun areContentsTheSame(oldItem: TemplateItem, newItem: TemplateItem): Boolean {
            return oldItem == newItem
        }

    }) {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemQuickTemplateBinding {
        return AdapterItemQuickTemplateBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemQuickTemplateBinding?, TemplateItem?>?,
        item: TemplateItem?,
        index: Int
    ) {
        holder?.binding?.apply {
            // The empty state is shown only for null items; every non-null item loads a cover.
            if (item == null) {
                emptyIcon.makeVisible()
                emptyText.makeVisible()
                imageView.makeGone()
            } else {
                emptyIcon.makeGone()
                emptyText.makeGone()
                imageView.makeVisible()
                runInSkin { binding ->
                    val context = binding.root.context
                    // A context that is not a LifecycleOwner gives null here, so the load still
                    // runs.
                    val lifecycle = (context as? LifecycleOwner)?.lifecycle?.currentState
                    // Skip loading once the hosting screen is destroyed
                    if (lifecycle == Lifecycle.State.DESTROYED) return@runInSkin

                    val url = TemplateRepository.getTemplateCover(context, item.linkId)
                    // Both requests target the image view, so Glide replaces any earlier request
                    // on that view when the row is rebound.
                    Glide.with(binding.imageView)
                        .load(url)
                        .thumbnail(Glide.with(binding.imageView).load(url.getThumbnailUrl()))
                        .transform(PositionedCropTransformation(0.5f, 0f)).into(binding.imageView)
                }
            }
        }
    }

}
