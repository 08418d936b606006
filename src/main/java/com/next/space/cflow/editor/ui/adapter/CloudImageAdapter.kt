/*
 * Shows page-cover images for a list of BlockDTO items in a recycler adapter. Each item first
 * loads a thumbnail sized to a quarter of the screen width. If that fails, the full authenticated
 * URL is loaded, and if that also fails, an error placeholder is shown.
 */
package com.next.space.cflow.editor.ui.adapter

import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.utils.imageErrorPlaceHolder
import com.next.space.databinding.AdapterPageCoverItemBinding
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class CloudImageAdapter : XXFRecyclerAdapter<AdapterPageCoverItemBinding,BlockDTO>(){

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterPageCoverItemBinding {
        // The inflater is asserted non-null and throws if it is null.
        return AdapterPageCoverItemBinding.inflate(inflater!!,parent,false)
    }

    override fun onBindHolder(holder: XXFViewHolder<AdapterPageCoverItemBinding,BlockDTO>?, item: BlockDTO?, index: Int) {
        holder?.binding?.imageView?.let { imageView ->
            val coverUrl: String = item?.getAuthenticationUrl() ?: ""
            Glide.with(imageView)
                .load(coverUrl.getThumbnailUrl(ScreenUtils.getScreenWidth() / 4))
                .error(
                    Glide.with(imageView).load(coverUrl).error(imageErrorPlaceHolder(imageView.context))
                )
                .into(imageView)
        }
    }

}
