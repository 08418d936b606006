/*
 * Shows recent pages as cards with a cover image, a title and an icon. The DiffUtil callback
 * treats blocks with the same uuid as the same row and uses BlockDTO equality to decide whether
 * that row must be rebound. One layout is inflated for every row. Binding loads the cover through
 * Glide with a crop and corner transform when a URL exists, and clears the image otherwise.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.coverAuthenticationUrl
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.editor.databinding.AdapterItemRecentPageContentBinding
import com.next.space.image.glide.RoundedBorderCorners
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class RecentPageContentAdapter :
    XXFRecyclerListAdapter<AdapterItemRecentPageContentBinding, BlockDTO>(object :
        DiffUtil.ItemCallback<BlockDTO>() {
        /**
         * Matching on uuid lets a list update rebind a changed page in place instead of removing
         * it and inserting it again.
         */
        override fun areItemsTheSame(
            oldItem: BlockDTO,
            newItem: BlockDTO
        ): Boolean {
            return oldItem.uuid ==newItem.uuid
        }

        override fun areContentsTheSame(
            oldItem: BlockDTO,
            newItem: BlockDTO
        ): Boolean {
            // Uses BlockDTO's equals, so any difference that equals detects makes the row rebind.
            return oldItem ==newItem
        }
    }) {
    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemRecentPageContentBinding, BlockDTO>?,
        item: BlockDTO?,
        index: Int,
    ) {
        item?.let {
            holder?.let { holder ->
                holder.binding?.let { binding ->
                    if (item.coverAuthenticationUrl.isEmpty()) {
                        // Clearing cancels any pending Glide request for this view, and removing
                        // the drawable stops a recycled card from showing the previous page's
                        // cover.
                        Glide.with(binding.cover).clear(binding.cover)
                        binding.cover.setImageDrawable(null)
                    } else {
                        // CenterCrop runs before the corner transform, so corners are cut from the
                        // cropped image; the radii array gives dp6 to its first two entries and
                        // zero to the last two.
                        Glide.with(binding.cover)
                            .load(item.coverAuthenticationUrl)
                            .transform(
                                CenterCrop(),
                                RoundedBorderCorners(intArrayOf(dp6,dp6,0,0), 0f, 0)
                            )
                            .into(binding.cover)
                    }
                    binding.title.text = item.getDisplayTitle()
                    binding.icon.setImageDrawable(MixedIconDrawable.fromBlockIcon(item))
                }
            }
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int,
    ): AdapterItemRecentPageContentBinding {
        return AdapterItemRecentPageContentBinding.inflate(inflater, viewGroup, false)
    }

    // A pixel size computed once per adapter from getDp(5) and used as the cover's corner radius.
    var dp6 = getDp(5)

}
