/*
 * Shows any property value as its plain title text, without spans or editing hooks.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.toTitle
import android.view.ViewGroup
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutPropertyWithTextviewBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.table.bean.TableProperty

class UnknownPropertyViewHolder constructor(
    val adapter: PropertyAdapter,
    parent: ViewGroup,
) : BasePropertyViewHolder(
    adapter,
    LayoutPropertyWithTextviewBinding.inflate(parent.layoutInflater, parent, false)
) {
    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        // The cast below is unchecked, unlike the safe casts in the other holders, so a different
        // content binding would throw.
        if (item == null) return
        (contentBinding as LayoutPropertyWithTextviewBinding).content.text = item.value.toTitle()
    }
}
