/*
 * Footer row that loads more rows of a collection table: its cell shows a more icon and expand
 * text, and a click raises the table's load limit for the group the bound block belongs to.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup

import com.next.space.cflow.editor.block.group
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.tablelayout.holder.TableFooterCreateRowHolder

class CollectionViewTableExpandMoreRowExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    CollectionViewTableSingleCellExtItemHolder(adapter, parent) {
    override fun createViewHolder(parent: ViewGroup): BaseCollectionViewHolder<Any> {
        val holder = TableFooterCreateRowHolder(parent)
        holder.onBind(
            R.drawable.ic_more,
            parent.resources.getString(R.string.expand_more),
            R.color.text_color_5
        )
        // The footer cell binds no row item, so its item type does not matter here.
        @Suppress("UNCHECKED_CAST")
        return holder as BaseCollectionViewHolder<Any>
    }

    override fun onClick(item: BlockResponse) {
        // Without a table VO the click does nothing; a block with no group passes a null group
        // value to expandLoadLimit.
        val collectionViewTableVo = collectionViewTableVo ?: return
        val groupValue = item.group?.group?.value
        collectionViewTableVo.let {
            it.expandLoadLimit(groupValue)
        }
    }

    /**
     * False keeps this footer shown in read-only mode.
     */
    override val isHideWhenReadOnly: Boolean
        get() = false
}
