/*
 * Fallback for property types that have no dedicated holder. Each bind converts the raw value with
 * toTitle and shows the result as plain text in a single text view, with no styling, colours or
 * click handling.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.project.com.editor_provider.model.toTitle
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.MessageLayoutPropertyWithTextviewBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.table.bean.TableProperty

class MessageUnknownPropertyViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyWithTextviewBinding>(
        MessageLayoutPropertyWithTextviewBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ), IPropertyBinder {

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {
        binding.content.text = item.value.toTitle()
    }

}
