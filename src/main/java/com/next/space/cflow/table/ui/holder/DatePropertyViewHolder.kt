/*
 * Shows a date-like table property as text in one content view. Formula, date and datetime values
 * become date spans, and the view gets a child click. Created-at and updated-at read the adapter's
 * block timestamps and format them as plain strings. Every other type shows empty text.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateString
import android.view.ViewGroup
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutPropertyWithTextviewBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.editor.ui.spanParse.toDateSpanCharSequence
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.table.bean.TableProperty

class DatePropertyViewHolder(val adapter: PropertyAdapter, val parent: ViewGroup) : BasePropertyViewHolder(adapter, LayoutPropertyWithTextviewBinding.inflate(parent.layoutInflater, parent, false)) {
    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        // A null item returns right after the base binding, so the content text is not replaced on
        // this bind.
        item ?: return
        (contentBinding as LayoutPropertyWithTextviewBinding).run {
            val text: CharSequence = when (item.type) {
                CollectionSchemaType.FORMULA, CollectionSchemaType.DATE, CollectionSchemaType.DATETIME -> {
                    // Only these three types register the child click here; the created and
                    // updated branches do not call it.
                    bindChildClick(content)
                    // The value list is copied into a mutable list, and a null value passes null
                    // into the span conversion.
                    item.value?.toMutableList().toDateSpanCharSequence(content, DateSpan.DisplayType.Property, 1)
                }

                CollectionSchemaType.CREATED_AT -> {
                    // A missing block or timestamp is carried as null through the safe calls into
                    // toDateString.
                    adapter.block?.createdAt?.toDateSegments(true).toDateString()
                }

                CollectionSchemaType.UPDATED_AT -> {
                    adapter.block?.updatedAt?.toDateSegments(true).toDateString()
                }

                else -> ""
            }

            content.setText(text)
        }
    }
}
