/*
 * Shows picture-upload rows. An entity with a non-empty ossName gets its local file drawn through
 * Glide with a centre crop and 6 dp rounded corners, plus a visible close button. Any other entity
 * shows a fixed placeholder drawable with the close button hidden.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.PictureEntity
import com.next.space.cflow.editor.databinding.ItemPictureUploadBinding
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PictureUploadAdapter :
    XXFRecyclerAdapter<ItemPictureUploadBinding, PictureEntity>() {

    /**
     * Converted to pixels once, on first use, and then reused as every row's corner radius.
     */
    private val dp6 by lazy {
        6.getDp()
    }


    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ItemPictureUploadBinding {
        return ItemPictureUploadBinding.inflate(inflater)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ItemPictureUploadBinding?, PictureEntity?>?,
        item: PictureEntity?,
        index: Int
    ) {
        holder?.binding?.apply {

            // A null item also takes the else branch, because its ossName reads as null. The image
            // comes from localPath even though ossName decides the branch.
            if (!item?.ossName.isNullOrEmpty()) {
                close.makeVisible()
                Glide.with(image).load(item?.localPath)
                    .transform(CenterCrop(), RoundedCorners(dp6))
                    .into(image)
            } else {
                close.makeGone()
                image.setImageResource(R.drawable.ic_line_space_new)
            }
        }
    }

}
