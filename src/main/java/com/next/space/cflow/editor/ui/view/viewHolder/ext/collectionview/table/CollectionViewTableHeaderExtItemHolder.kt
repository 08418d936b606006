/*
 * Header row of a collection table: a horizontal cell list whose cells are column header holders,
 * one per column of the table VO. Each bind registers the row with the selection decoration shared
 * by the parent RecyclerView and collection view, and recycling removes it again. Focus requests
 * report success at once without moving focus.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.tablelayout.TableCellSelectDecor
import com.next.space.cflow.table.ui.tablelayout.TableItemDecoration
import com.next.space.cflow.table.ui.tablelayout.holder.TableHeaderColumnHolder

import io.reactivex.rxjava3.core.Observable

class CollectionViewTableHeaderExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    CollectionViewTableBaseExtItemHolder(adapter, parent), IFocusableViewHolder {

    private var selectDecor: TableCellSelectDecor? = null

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        cellContainer.addItemDecoration(TableItemDecoration(true))
        // Needs a bound table VO whose collection view has a uuid, and a parent that is a
        // RecyclerView; otherwise this throws.
        selectDecor = TableCellSelectDecor.get(
            parent as RecyclerView,
            collectionViewTableVo!!.collectionView.uuid!!
        )
        selectDecor?.addRow(this)
        selectDecor?.resetDragOffsetX()
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        selectDecor?.removeRow(this)
    }

    override fun onCreateCellAdapter(item: BlockResponse): TableCellAdapter<*> {
        return TableHeaderAdapter(collectionViewTableVo!!, parent)
    }

    /**
     * Ignores tableWrap: the header keeps one fixed height whether or not cells wrap.
     */
    override fun getDefaultRowHeight(tableWrap: Boolean): Int = DEFAULT_HEADER_ROW_HEIGHT


    /**
     * topParent is the outer holder's parent, handed to every column holder together with this row
     * holder.
     */
    inner class TableHeaderAdapter(
        tableVO: TableVO, var topParent: ViewGroup
    ) : CollectionViewTableBaseExtItemHolder.TableCellAdapter<TableLayoutItem>(tableVO) {

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): BaseCollectionViewHolder<TableLayoutItem> {
            return TableHeaderColumnHolder(
                parent, topParent, this@CollectionViewTableHeaderExtItemHolder
            )
        }

        override fun onBindViewHolder(holder: BaseCollectionViewHolder<TableLayoutItem>, position: Int) {
            super.onBindViewHolder(holder, position)
            // A position past the column list yields an empty property id and the empty schema
            // instead of throwing.
            val tpaas = columns.getOrNull(position)
            holder.onBind(
                this, TableLayoutItem(
                    tableVO.currentBlock,
                    tpaas?.propertyDTO?.property ?: "",
                    tpaas?.schemaDTO ?: emptySchema,
                    emptyList()
                )
            )

            // The tag holds the column's property id, or an empty string when there is no column.
            holder.itemView.tag = tpaas?.propertyDTO?.property ?: ""
        }
    }

    override fun requestFocus(focusInfo: BlockFocusUtils.FocusInfo, dispAtTips: Boolean): Observable<Boolean> {
        return Observable.fromCallable { true }
    }
}
