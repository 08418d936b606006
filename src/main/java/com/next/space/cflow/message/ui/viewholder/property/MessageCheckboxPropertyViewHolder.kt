/*
 * Shows a table checkbox property in a message as a checked or unchecked icon drawn beside the
 * content text view. The property's stored value decides which icon is used. The text itself is
 * left as it is; only the hint and the leading drawable change.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.project.com.editor_provider.model.toCheckboxState
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.message.databinding.MessageLayoutPropertyWithTextviewBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty

class MessageCheckboxPropertyViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyWithTextviewBinding>(
        MessageLayoutPropertyWithTextviewBinding.inflate(parent.layoutInflater, parent, false)
    ), IPropertyBinder {

    override fun bindData(item: TableProperty,pageId: String, block: BlockDTO?) {
        // Binding is not done, and the view keeps its previous state, when the binding is not this
        // text-view layout.
        val binding = binding as? MessageLayoutPropertyWithTextviewBinding ?: return
        // toCheckboxState turns the stored value into a boolean. True picks the checked icon;
        // false picks the unchecked one.
        val iconSource = if (item.value.toCheckboxState()) {
            R.drawable.checkbox_checked
        } else {
            R.drawable.checkbox_un_checked
        }
        // The hint is replaced on every bind, so a recycled holder never shows an earlier hint
        // next to the icon.
        binding.content.hint = ""
        binding.content.setDrawable(iconSource, 0, 0, 0)
    }

}
