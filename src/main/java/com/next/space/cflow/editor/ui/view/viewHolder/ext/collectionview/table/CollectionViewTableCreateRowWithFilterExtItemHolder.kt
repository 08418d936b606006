/*
 * Footer row of a collection table with one create-row cell, bound to its own hint string and no
 * icon drawable, and hosted by the single-cell base class. A click creates a row through the base
 * createRow with the bound block, the same path as the plain create-row footer.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup

import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.tablelayout.holder.TableFooterCreateRowHolder

class CollectionViewTableCreateRowWithFilterExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    CollectionViewTableSingleCellExtItemHolder(adapter, parent) {
    override fun createViewHolder(parent: ViewGroup): BaseCollectionViewHolder<Any> {
        val holder = TableFooterCreateRowHolder(parent)
        // Passes 0 where the other footer holders pass a drawable id.
        holder.onBind(
            0,
            parent.resources.getString(R.string.tablefootercreaterowforfilternorowholder_kt_text_0),
            R.color.text_color_4
        )
        // The footer cell binds no row item, so its item type does not matter here.
        @Suppress("UNCHECKED_CAST")
        return holder as BaseCollectionViewHolder<Any>
    }

    override fun onClick(item: BlockResponse) {
        createRow(item)
    }
}
