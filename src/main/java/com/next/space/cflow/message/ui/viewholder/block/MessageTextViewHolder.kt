/*
 * Shows a message text block as span text built from its segments, keyed by the block's uuid.
 */
package com.next.space.cflow.message.ui.viewholder.block

import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.MessageLayoutBlockTextBinding

class MessageTextViewHolder(
    parent: ViewGroup
) : BaseBlockViewHolder<MessageLayoutBlockTextBinding>(
    MessageLayoutBlockTextBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) {
    override fun bindData(item: BlockDTO) {
        val uuid = item.uuid
        // A null or empty uuid hides the summary. A null uuid also skips the text update, so the
        // view keeps its previous text.
        binding.summary.visibility = if (uuid?.isNotEmpty() == true) View.VISIBLE else View.GONE
        uuid?.let {
            binding.summary.setSpanText(uuid, item.data?.segments, null)
        }
    }
}
