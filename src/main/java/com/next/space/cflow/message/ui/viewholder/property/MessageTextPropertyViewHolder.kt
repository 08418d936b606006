/*
 * Shows a text property by passing its value to the content view's setSpanText on every bind, with
 * an empty string as the first argument and null as the last. Nothing else in the layout is
 * touched.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.MessageLayoutPropertyTxtBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.table.bean.TableProperty

class MessageTextPropertyViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyTxtBinding>(
        MessageLayoutPropertyTxtBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ),
    IPropertyBinder {

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {
        binding.content.setSpanText("", item.value, null)
    }
}
