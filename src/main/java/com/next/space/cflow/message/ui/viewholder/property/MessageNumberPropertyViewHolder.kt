/*
 * Shows a number property as text formatted by the schema's number format, and reveals the format
 * button. The stored value is first flattened to plain text, then formatted, then written to the
 * content view.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.project.com.editor_provider.model.toTextTitle
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.message.databinding.MessageLayoutPropertyNumberBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.table.bean.TableProperty

class MessageNumberPropertyViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyNumberBinding>(
        MessageLayoutPropertyNumberBinding.inflate(parent.layoutInflater, parent, false)
    ), IPropertyBinder {

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {
        // The stored value is reduced to its title text before formatting.
        val text = item.value.toTextTitle()
        // The raw text and the schema's numberFormat go to NumberFormatUtils, which returns the
        // display string.
        val numberText: String = NumberFormatUtils.getNumberText(text, item.schema.numberFormat)
        binding.content.text = numberText
        // The format button is made visible on every bind and is never hidden here.
        binding.btnNumberFormat.makeVisible()
    }

}
