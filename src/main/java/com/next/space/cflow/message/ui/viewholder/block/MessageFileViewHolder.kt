/*
 * Binds a file attachment block in a message. It sets the caption, display title and formatted
 * size, and picks an icon from the block's display type first, then its local file type, and
 * otherwise a generic file icon.
 */
package com.next.space.cflow.message.ui.viewholder.block

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.MessageLayoutBlockFileBinding
import com.next.space.cflow.resources.R

class MessageFileViewHolder(
    parent: ViewGroup
) : BaseBlockViewHolder<MessageLayoutBlockFileBinding>(
    MessageLayoutBlockFileBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) {
    override fun bindData(item: BlockDTO) {
        setCaptionText(binding.caption, item)

        binding.tvName.text = item.getDisplayTitle()

        // A missing size is formatted as zero rather than hidden.
        val size = item.data?.size ?: 0L
        binding.tvSize.text = FileFormatUtils.format(size)

        // Branch order matters: audio and video display types win over any file-type icon, even
        // when a file type could also be resolved.
        when {
            item.data?.display == ReferenceType.AUDIO -> {
                binding.ivIcon.setImageResource(R.drawable.ic_upload_audio)
            }
            item.data?.display == ReferenceType.VIDEO -> {
                binding.ivIcon.setImageResource(R.drawable.ic_upload_video)
            }
            // Reached only when the display type is neither audio nor video; null data makes this
            // check false, so it falls to the generic icon.
            item.data?.getFileTypeLocal() != null -> {
                // 获取对应的图标资源
                val iconRes = FileTypeUtils.getIconResource(item)
                binding.ivIcon.setImageResource(iconRes)
            }
            else -> {
                binding.ivIcon.setImageResource(R.drawable.ic_editor_icon_block_file)
            }
        }
    }
}
