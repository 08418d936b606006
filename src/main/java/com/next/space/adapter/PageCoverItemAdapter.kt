/*
 * Shows OssFileDTO entries as image cells. Each cell loads through Glide the thumbnail derived
 * from the entry's url, and falls back to the full url if that request fails. DiffUtil identifies
 * entries by ossName and treats any other field difference as a content change. Click handling is
 * attached from outside, as PageCoverGroupAdapter does.
 */
package com.next.space.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.bumptech.glide.Glide
import com.next.space.block.model.OssFileDTO
import com.next.space.cflow.arch.utils.getThumbnailByCover
import com.next.space.databinding.AdapterPageCoverItemBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PageCoverItemAdapter :
    XXFRecyclerListAdapter<AdapterPageCoverItemBinding, OssFileDTO>(object :
        DiffUtil.ItemCallback<OssFileDTO>() {
        override fun areItemsTheSame(
            oldItem: OssFileDTO,
            newItem: OssFileDTO
        ): Boolean {
            // Two entries with the same ossName count as one item even when their url differs.
            return oldItem.ossName == newItem.ossName
        }

        override fun areContentsTheSame(
            oldItem: OssFileDTO,
            newItem: OssFileDTO
        ): Boolean {
            return oldItem == newItem
        }
    }) {

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterPageCoverItemBinding, OssFileDTO>?,
        item: OssFileDTO?,
        index: Int
    ) {
        // Nothing is loaded when the holder, binding, image view or item is null. Loading into the
        // view makes Glide clear any earlier request on that view, so a recycled cell does not
        // show a stale image.
        holder?.binding?.let { it ->
            it.imageView?.let { imageView ->
               item?. let { bindItem ->
                   with(imageView) {
                       // load the thumbnail first, falling back to the original image
                       Glide.with(this).load(getThumbnailByCover(bindItem.url)).error(
                           Glide.with(this).load(bindItem.url)
                       ).into(this)

                   }
               }
            }
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterPageCoverItemBinding {
        // The binding is inflated against the parent but not attached to it, so the parent's
        // layout params apply to the cell's root.
        return AdapterPageCoverItemBinding.inflate(inflater, viewGroup, false)
    }

}
