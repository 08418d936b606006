/*
 * Footer row of a collection table that shows one create-row cell with a new-page icon, a hint
 * string and a muted text color. The single-cell base class hosts the cell built by
 * createViewHolder, and a click on the row passes the bound block to the base createRow.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup

import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.tablelayout.holder.TableFooterCreateRowHolder

class CollectionViewTableCreateRowExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    CollectionViewTableSingleCellExtItemHolder(adapter, parent) {
    override fun createViewHolder(parent: ViewGroup): BaseCollectionViewHolder<Any> {
        val holder = TableFooterCreateRowHolder(parent)
        holder.onBind(
            R.drawable.ic_line_page_new,
            parent.resources.getString(R.string.layout_calender_card_hint_text_0),
            R.color.text_color_4
        )
        // The footer cell binds no row item, so its item type does not matter here.
        @Suppress("UNCHECKED_CAST")
        return holder as BaseCollectionViewHolder<Any>
    }

    /**
     * Only the block is passed here; the sub-item footer also passes true.
     */
    override fun onClick(item: BlockResponse) {
        createRow(item)
    }

}
