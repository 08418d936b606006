/*
 * Footer row that creates a sub-item, with its cell shifted right by an inset derived from the
 * bound block's ext data. onBindItem stores the inset and onBindCellHolder applies it to the
 * footer cell.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup

import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.tablelayout.holder.TableFooterCreateRowHolder
import com.zenrorel.utils.dp

class CollectionViewTableCreateSubItemRowExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    CollectionViewTableSingleCellExtItemHolder(adapter, parent) {

    private var subItemInsetLeft = 0
    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        val blockExtData = item.blockExtData
        // An Int ext data counts 16dp steps, each truncated to whole pixels first: at density 2, a
        // value of 3 gives 3 * 32 = 96px; null or any non-Int value gives 0.
        subItemInsetLeft = (blockExtData as? Int)?.let { it * 16.dp.toInt() } ?: 0
    }

    override fun createViewHolder(parent: ViewGroup): BaseCollectionViewHolder<Any> {
        val holder = TableFooterCreateRowHolder(parent)
        holder.onBind(
            R.drawable.ic_line_page_new,
            parent.resources.getString(R.string.create_sub_item),
            R.color.text_color_4
        )
        // The footer cell binds no row item, so its item type does not matter here.
        @Suppress("UNCHECKED_CAST")
        return holder as BaseCollectionViewHolder<Any>
    }

    override fun onBindCellHolder(holder: BaseCollectionViewHolder<Any>) {
        super.onBindCellHolder(holder)
        (holder as? TableFooterCreateRowHolder)?.setLeftInset(subItemInsetLeft)
    }

    override fun onClick(item: BlockResponse) {
        // The extra true argument is the only difference from the plain create-row click.
        createRow(item, true)
    }
}
