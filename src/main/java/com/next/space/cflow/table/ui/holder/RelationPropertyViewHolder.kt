/*
 * Shows a relation property as formatted text plus an edit control. bindData remembers the item,
 * builds the text with `propertyToCharSequence` and `listStyle` only when a display description
 * exists (otherwise it shows an empty string), and shows `edit` only for RELATION properties,
 * routing its clicks through `bindChildClick`.
 */
package com.next.space.cflow.table.ui.holder

import android.text.SpannableStringBuilder
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutPropertyRelationBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.ui.base.listStyle
import com.next.space.cflow.table.ui.base.propertyToCharSequence

/**
 * 关联/关联子页面
 */
class RelationPropertyViewHolder(val adapter: PropertyAdapter, parent: ViewGroup) :
    BasePropertyViewHolder(
        adapter,
        LayoutPropertyRelationBinding.inflate(parent.layoutInflater, parent, false),
    ) {

    /**
     * Holds the last non-null item bound; a null bind leaves the earlier value in place.
     */
    private var property: TableProperty? = null

    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        item ?: return
        this.property = item
        (contentBinding as? LayoutPropertyRelationBinding)?.apply {
            this.content.setSpanText(
                if (item.displayDescription != null) {
                    SpannableStringBuilder().apply {
                        propertyToCharSequence(item.value, item.displayDescription, content, this, listStyle)
                    }
                } else {
                    ""
                },
            )
            // The view stays hidden for every other schema type, yet its click is still wired
            // through `bindChildClick` on the next line.
            edit.isVisible = item.schema.type == CollectionSchemaType.RELATION
            bindChildClick(edit)
        }
    }

}
