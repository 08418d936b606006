/*
 * Renders date-like table properties into one text view, choosing the source by schema type. Plain
 * date and datetime values come from the property itself and are rendered as date spans. Created
 * and updated times come from the block instead, so those two types show nothing useful without a
 * block.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateString
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.ui.spanParse.toDateSpanCharSequence
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.message.databinding.MessageLayoutPropertyWithTextviewBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.table.bean.TableProperty

class MessageDatePropertyViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyWithTextviewBinding>(
        MessageLayoutPropertyWithTextviewBinding.inflate(parent.layoutInflater, parent, false)
    ), IPropertyBinder {

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {
        // Every branch assigns the text, so recycled holders never keep a stale date.
        binding.content.text = when (item.type) {
            CollectionSchemaType.DATE, CollectionSchemaType.DATETIME -> {
                val value = item.value
                // A null value stays null through the safe call and is still passed to
                // toDateSpanCharSequence, which takes a nullable receiver.
                value?.toMutableList().toDateSpanCharSequence(binding.content, DateSpan.DisplayType.Property, 1)
            }
            CollectionSchemaType.CREATED_AT -> {
                // When block or createdAt is null, null reaches toDateString, which takes a
                // nullable receiver.
                block?.createdAt?.toDateSegments(true).toDateString()
            }
            CollectionSchemaType.UPDATED_AT -> {
                block?.updatedAt?.toDateSegments(true).toDateString()
            }
            else -> ""
        }
    }

}
