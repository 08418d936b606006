/*
 * Shows comment attachments in a diff-based list: attachments flagged isImage appear as image
 * tiles, all others as file rows. onBindHolder wires each layout's delete button as a child click.
 * Images load through Glide, center-cropped inside rounded, bordered corners. File rows show a
 * type icon, the name and a formatted size.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.comment.entity.Attachment
import com.next.space.cflow.editor.databinding.AdapterAttachmentItemBinding
import com.next.space.cflow.editor.databinding.AdapterAttachmentItemFileBinding
import com.next.space.cflow.resources.R
import com.next.space.image.glide.RoundedBorderCorners
import com.zenrorel.arch.XXF
import com.zenrorel.utils.dp
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class AttachmentAdapter : XXFRecyclerListAdapter<ViewBinding, Attachment>(
    object :
        DiffUtil.ItemCallback<Attachment>() {
        override fun areItemsTheSame(
            oldItem: Attachment,
            newItem: Attachment
        ): Boolean = oldItem.path == newItem.path

        /**
         * Contents are compared by path, as identity is. So an attachment whose name or size
         * changes under the same path is not rebound.
         */
        override fun areContentsTheSame(
            oldItem: Attachment,
            newItem: Attachment
        ): Boolean = oldItem.path == newItem.path

    }
) {

    companion object {
        const val ATTACHMENT_TYPE_IMAGE = 2000
        const val ATTACHMENT_TYPE_FILE = 2001
    }

    // Corner radius used for all four corners of image tiles, resolved on first use.
    private val dp4 by lazy {
        2.dp
    }
    private val dp1 by lazy {
        // Border width as a float, passed to RoundedBorderCorners with the radii.
        1f.dp
    }

    // Border colour read once from the application's resources.
    private val dividerColor by lazy {
        XXF.getApplication().getColor(R.color.divider_color_2)
    }


    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding {
        if (viewType == ATTACHMENT_TYPE_IMAGE) {
            return AdapterAttachmentItemBinding.inflate(inflater, viewGroup, false)
        }
        return AdapterAttachmentItemFileBinding.inflate(inflater, viewGroup, false)
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item is treated as a file.
        return if (getItem(position)?.isImage == true) {
            ATTACHMENT_TYPE_IMAGE
        } else
            ATTACHMENT_TYPE_FILE
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, Attachment>?,
        item: Attachment?,
        index: Int
    ) {

        // A null holder, binding or item leaves the row unbound.
        holder ?: return

        val binding = holder.binding ?: return
        item ?: return

        if (binding is AdapterAttachmentItemBinding) {
            holder.bindChildClick(binding.delete)
            Glide.with(binding.image)
                .load(item.path)
                .transform(
                    CenterCrop(),
                    RoundedBorderCorners(
                        intArrayOf(dp4, dp4, dp4, dp4), dp1, dividerColor
                    )
                )
                .into(binding.image)
        } else
            if (binding is AdapterAttachmentItemFileBinding) {
                holder.bindChildClick(binding.delete)
                val resource = FileTypeUtils.getIconResource(item.path.orEmpty())
                binding.fileIcon.setImageResource(resource)
                binding.fileName.text = item.fileName
                // A missing size is formatted as zero.
                binding.fileSize.text = FileFormatUtils.format(item.size ?: 0)
            }
    }


}
