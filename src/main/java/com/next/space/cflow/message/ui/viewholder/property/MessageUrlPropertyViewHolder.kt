/*
 * Shows URL, phone and email properties as underlined text next to an edit button. Each bind first
 * sets the content's input type from the property type, then fills the content with the underlined
 * value. It then picks one of two modes by the field's current focus. When focused, the field
 * stays focusable and the edit button is hidden. When not focused, the field is non-focusable but
 * clickable, and the edit button is shown.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.message.databinding.MessageLayoutPropertyHyperlinksBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.table.bean.TableProperty

class MessageUrlPropertyViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyHyperlinksBinding>(
        MessageLayoutPropertyHyperlinksBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ),
    IPropertyBinder {

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {
        // URL and EMAIL set a text input type with their flags. PHONE replaces it
        // outright. Other types leave it unchanged.
        when (item.type) {
            CollectionSchemaType.URL -> binding.content.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_URI
            CollectionSchemaType.PHONE -> binding.content.inputType = InputType.TYPE_CLASS_PHONE
            CollectionSchemaType.EMAIL -> binding.content.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> {}
        }
        // toUrlText may give null here, which getUnderLineText turns into empty text.
        val url = item.value.toUrlText()

        binding.content.setText(url.getUnderLineText())
        // Focus is read after the text is replaced. A field that holds focus at bind time keeps
        // accepting input, while an unfocused one acts as a tappable link.
        if (binding.content.isFocused) {
            binding.content.run {
                isFocusable = true
                isClickable = false
            }
            binding.btnEdit.makeGone()
        } else {
            binding.content.run {
                isFocusable = false
                isClickable = true //开启点击事件,isFocusable=false时,此属性默认为false
            }
            binding.btnEdit.makeVisible()
        }

    }

    /**
     * One UnderlineSpaceSpan covers the whole string from 0 to its length. The inclusive-inclusive
     * flag lets text inserted at either end take the underline too. A null receiver becomes an
     * empty string with a zero-length span.
     */
    private fun String?.getUnderLineText(): SpannableString {
        val url = this.orEmpty()
        return SpannableString(url).apply {
            setSpan(
                UnderlineSpaceSpan(),
                0,
                url.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }
}
