/*
 * Renders a select property value as a row of coloured tag spans for the inherited arrow layout.
 * Each selected value that has a colour among the schema options becomes a padded tag. Values
 * without a matching colour are dropped.
 */
package com.next.space.cflow.dynamic.ui.viewholders.property

import android.project.com.editor_provider.model.toTablePropertyOptions
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.ViewGroup
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.dynamic.model.PropertyValue
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.ui.widget.spans.TagSpanMultipleLines
import com.next.space.cflow.table.bean.getSelectColorOrNull

class DynamicPropertySelectViewHolder(adapter: DynamicChangeAdapter, parent: ViewGroup) :
    DynamicPropertyTextArrowViewHolder(adapter, parent) {
    override fun segmentToString(
        schema: Map<String, CollectionSchemaDTO>?, propertyValue: PropertyValue, isCreate: Boolean
    ): Spanned {
        val selectedValues = propertyValue.propertyValue?.toTablePropertyOptions() ?: listOf()
        val schemaDTO = schema?.get(propertyValue.propertyKey)
        val options = schemaDTO?.options
        // With no schema, or no options for this key, nothing can be coloured, so an empty text is
        // returned.
        if (options.isNullOrEmpty()) {
            return SpannableStringBuilder()
        } else {
            return SpannableStringBuilder().apply {
                var index = 0
                selectedValues.forEach { value ->
                    val colorOrNull = options.getSelectColorOrNull(value)
                    if (colorOrNull != null) {
                        // Tags after the first are separated by three spaces. The index counts
                        // only tags actually added, so a skipped leading value leaves no gap.
                        if (index != 0) {
                            append("   ")
                        } else {
                            append("")
                        }
                        val selectString = SpannableString(" $value ").apply {
                            setSpan(TagSpanMultipleLines(colorOrNull), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        append(selectString)
                        index++
                    }
                }
                // The zero-width space is appended in every non-empty-options case, so the result
                // is never an empty string, even with no tags.
                append("\u200B")
            }
        }
    }
}
