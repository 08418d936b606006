/*
 * Shows a table's per-column statistics as a footer row, using the base row layout, column sizing
 * and shared horizontal scroll. Each visible column gets a statistic footer cell, bound with that
 * column's property id and schema and with the block list carried in the bound item's extra data.
 * On rebind the same adapter receives the new table data and block list instead of being replaced.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.BlockResponse
import android.view.ViewGroup

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.tablelayout.TableItemDecoration
import com.next.space.cflow.table.ui.tablelayout.holder.StatisticFooterHolder

class CollectionViewTableColumnStatisticExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) : CollectionViewTableBaseExtItemHolder(adapter, parent) {

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Added after super, which has just cleared decorations, so the bottom divider survives
        // each bind.
        cellContainer.addItemDecoration(TableItemDecoration(
            bottomDivider = true,
        ))
    }

    override fun onCreateCellAdapter(item: BlockResponse): TableCellAdapter<*>? {
        // Extra data that is not a list falls back to an empty block list.
        @Suppress("UNCHECKED_CAST") val blockList = item.blockExtData as? List<BlockDTO> ?: emptyList()
        return TableColumnStatisticAdapter(tableVO = collectionViewTableVo!!, blockList = blockList)
    }

    override fun <T : TableCellAdapter<*>> onCellAdapterDataUpdate(
        adapter: T,
        item: BlockResponse,
    ) {
        // Assumes any adapter already in the container is the statistic adapter this class
        // created.
        val statisticAdapter = adapter as TableColumnStatisticAdapter
        @Suppress("UNCHECKED_CAST") val blockList = item.blockExtData as? List<BlockDTO> ?: emptyList()
        statisticAdapter.updateData(tableVO = collectionViewTableVo!!, blockList = blockList)
    }

    inner class TableColumnStatisticAdapter(
        tableVO: TableVO,
        private var blockList: List<BlockDTO>,
    ) : TableCellAdapter<TableLayoutItem>(tableVO) {

        init {
            setHasStableIds(true)
        }

        /**
         * Stable ids come from the column's property hash, so cells stay tied to their column when
         * columns move. The add-column position, having no column, always gets id 0.
         */
        override fun getItemId(position: Int): Long {
            return columns.getOrNull(position)?.propertyDTO?.property?.hashCode()?.toLong() ?: 0L
        }

        fun updateData(tableVO: TableVO, blockList: List<BlockDTO>) {
            // This calls TableCellAdapter's updateTableVo, which also refreshes the column list
            // before the full rebind.
            super.updateTableVo(tableVO)
            this.blockList = blockList
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            // Real columns get view type 1, which becomes a statistic footer cell, and the
            // trailing position keeps the base type and stays blank.
            if (position in columns.indices) return 1
            return super.getItemViewType(position)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): BaseCollectionViewHolder<TableLayoutItem> {
            if (viewType == 1) {
                return StatisticFooterHolder(parent)
            }
            return super.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(
            holder: BaseCollectionViewHolder<TableLayoutItem>,
            position: Int,
        ) {
            // Super sizes the cell first, then the footer is filled with the table's current block
            // and this column's property and schema.
            super.onBindViewHolder(holder, position)
            if (holder is StatisticFooterHolder) {
                holder.bindData(
                    this,
                    TableLayoutItem(
                        rowBlock = tableVO.currentBlock,
                        propertyId = columns.getOrNull(position)?.propertyDTO?.property ?: "",
                        schema = columns.getOrNull(position)?.schemaDTO ?: emptySchema,
                        content = emptyList(),
                    ),
                    blockList
                )
            }
        }
    }
}
