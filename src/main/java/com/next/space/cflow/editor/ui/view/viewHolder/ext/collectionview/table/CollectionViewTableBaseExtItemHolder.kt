/*
 * Lays out one table row as a horizontal strip of cells, one per visible column plus an extra cell
 * when the table schema is editable. Each cell's width comes from the collection view's table
 * data, and the last cell is stretched to fill any width the columns leave empty. The strip's left
 * padding depends on whether the root block is indented. The same padding feeds the layout
 * manager's cell offsets and the visible-width offsets this holder reports. Each bind either
 * refreshes the existing cell adapter or asks the subclass to create one, and afterBindItem then
 * joins the row to a horizontal scroll group shared by every row of the same table.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.hasIndent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.recycleview.LinearLayoutContentPaddingItemDecoration
import com.next.space.cflow.arch.recycleview.clearItemDecorations
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.CompatEditorItemViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewCellContainerExtItemHolder
import com.next.space.cflow.table.model.TablePropertyAndSchema
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.EmptyHolder
import com.next.space.cflow.table.ui.base.HorizonScrollRecycleViewSyncHelper
import com.next.space.cflow.table.ui.base.ScrollState
import com.next.space.cflow.table.ui.tablelayout.TableRowLayoutManager
import com.zenrorel.utils.dp

/**
 * table布局
 */
open class CollectionViewTableBaseExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) : CollectionViewCellContainerExtItemHolder(adapter, parent) {
    private var contentPaddingLeft = 0 // 内容开始的逻辑，如果没有缩进则左侧需要留出内容边距空间，否则不用
    private var rightExpandWidth = 0 // 该布局的右边填充的剩余空间

    /**
     * The layout manager asks getPosOffset for each cell's start x, so cells are placed from the
     * same padding and column widths used when sizing them.
     */
    private val rowLayoutManager: TableRowLayoutManager by lazy(LazyThreadSafetyMode.NONE) {
        TableRowLayoutManager(parent.context).apply {
            offsetCalculator = { position -> getPosOffset(position.toInt()) }
        }
    }
    private var scrollState: ScrollState? = null

    /**
     * Every horizontal scroll of this row invalidates the outer block list, so it redraws with the
     * new offset.
     */
    init {
        cellContainer.layoutManager = rowLayoutManager
        cellContainer.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                adapter.recyclerView?.invalidate()
            }
        })
    }

    private fun getTotalContentPadding(): Int {
        return contentPaddingLeft + TableVO.TABLE_VIEW_HORIZON_CONTENT_PADDING
    }

    /**
     * Returns the x where a cell starts: the left padding plus the widths of all earlier columns.
     * The widths are asked for with the flag set to true, unlike the sizing in
     * getAdjustColumnWidth, which passes false.
     */
    private fun getPosOffset(position: Int): Int {
        // 第一个单元格没有开始分割线
        if (position == 0) return 0
        // Without table data it assumes default widths and dividers: position 2 gives padding + 2
        // × DEFAULT_COLUMN_WIDTH + 1 × DIVIDER_WIDTH.
        return collectionViewTableVo?.let { vo ->
            var offset = contentPaddingLeft
            for (i in 0 until position) {
                offset += vo.getTableColumnWidthWith(i, true)
            }
            offset
        } ?: (contentPaddingLeft + position * TableVO.DEFAULT_COLUMN_WIDTH + (position - 1) * TableVO.DIVIDER_WIDTH)
    }

    /**
     * Turns the parent's offsets into the part of the table hidden on each side: index 0 grows
     * with the scroll offset, and index 1 grows with whatever lies past the right edge of the
     * container.
     */
    override fun getWidthOffset(outOffset: IntArray) {
        super.getWidthOffset(outOffset)
        // 扣除边距
        outOffset[0] -= contentPaddingLeft
        // 扣除边距
        outOffset[1] -= TableVO.TABLE_VIEW_HORIZON_CONTENT_PADDING
        // 扣除起始部分不可见宽度
        outOffset[0] += rowLayoutManager.scrollOffset
        // The right-hand part is total content width (columns, both paddings, right fill) minus
        // the scrolled-off start and the container width. It relies on rightExpandWidth, which
        // getAdjustColumnWidth sets when it sizes the last cell.
        collectionViewTableVo?.let { vo ->
            // 扣除结束部分不可见宽度
            outOffset[1] += vo.totalWidth + getTotalContentPadding() + rightExpandWidth - (rowLayoutManager.scrollOffset + cellContainer.width)
        }
    }

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)

        val rootExtParent = item.rootExtParent
        val hasIndent = rootExtParent.block.hasIndent()

        val cellContainer = this.cellContainer
        // Decorations are cleared on every bind because the padding changes with indentation and
        // subclasses add their own decorations after calling super. Without this, decorations
        // would pile up when holders are reused.
        cellContainer.clearItemDecorations()

        contentPaddingLeft = if (hasIndent) 0 else TableVO.TABLE_VIEW_HORIZON_CONTENT_PADDING
        cellContainer.addItemDecoration(LinearLayoutContentPaddingItemDecoration(contentPaddingLeft, 0, TableVO.TABLE_VIEW_HORIZON_CONTENT_PADDING, 0))

        // 更新数据
        val oldAdapter = cellContainer.adapter
        // A reused holder keeps its adapter and only gets fresh data. Otherwise the subclass
        // decides which adapter to create, and a null result leaves the container without an
        // adapter.
        if (oldAdapter is TableCellAdapter<*>) {
            onCellAdapterDataUpdate(oldAdapter, item)
        } else {
            val tableCellAdapter = onCreateCellAdapter(item)
            if (tableCellAdapter != null) {
                cellContainer.adapter = tableCellAdapter
            }
        }

        (indentGroupView as View).apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = if (hasIndent) CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN else 0
            // Only quote, coloured-background and toggle parents give the row a right margin.
            params.rightMargin = when (rootExtParent.parent?.block?.type) {
                BlockType.QuoteText -> CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
                BlockType.ColorBgText -> CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
                BlockType.ToggleTitle -> CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
                BlockType.ToggleList -> CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
                else -> 0
            }
            layoutParams = params
        }
    }

    /**
     * Requires collectionViewTableVo to be set, and rebinds every cell.
     */
    open fun <T : TableCellAdapter<*>> onCellAdapterDataUpdate(
        adapter: T,
        item: BlockResponse,
    ) {
        adapter.updateTableVo(collectionViewTableVo!!)
        adapter.notifyDataSetChanged()
    }

    open fun onCreateCellAdapter(item: BlockResponse): TableCellAdapter<*>? {
        return null
    }

    override fun afterBindItem(item: BlockResponse) {
        super.afterBindItem(item)
        // Rows are grouped by the table block's uuid, so all rows of one table scroll horizontally
        // together. This needs the table data, a uuid and a lifecycle owner for the parent, or it
        // throws.
        scrollState = HorizonScrollRecycleViewSyncHelper.attach("table_${this.collectionViewTableVo!!.currentBlock.uuid!!}", cellContainer, parent.associateLifecycleOwner!!)
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Takes the container out of its scroll group so a recycled holder doesn't follow another
        // table's scrolling.
        scrollState?.removeRecycleView(cellContainer)
    }

    /**
     * Base adapter that shows a blank sized cell for every position. Subclasses return their own
     * view types for real columns and leave the extra add-column position to this class.
     */
    open inner class TableCellAdapter<T>(tableVO: TableVO) : CollectionViewCellAdapter<T>(tableVO) {
        protected var columns: List<TablePropertyAndSchema> = tableVO.currentViewVisiblePropertyAndSchemaList

        override fun updateTableVo(tableVO: TableVO) {
            super.updateTableVo(tableVO)
            columns = tableVO.currentViewVisiblePropertyAndSchemaList
        }

        /**
         * Every position shares one view type, and onCreateViewHolder turns it into an
         * EmptyHolder.
         */
        override fun getItemViewType(position: Int) = Int.MAX_VALUE

        /**
         * 多1是因为可以添加列的原因
         */
        override fun getItemCount(): Int {
            return columns.size + if (tableSchemaEditable) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCollectionViewHolder<T> {
            @Suppress("UNCHECKED_CAST")
            return EmptyHolder(parent) as BaseCollectionViewHolder<T>
        }

        override fun onBindViewHolder(holder: BaseCollectionViewHolder<T>, position: Int) {
            this@CollectionViewTableBaseExtItemHolder.adjustColumnItemLayoutParams(holder, position)
        }
    }

    protected open fun getDefaultRowHeight(tableWrap: Boolean): Int {
        return if (tableWrap) ViewGroup.LayoutParams.WRAP_CONTENT else DEFAULT_ROW_HEIGHT
    }

    /**
     * Sets the cell width from the column sizing. The add-column EmptyHolder always gets the fixed
     * row height, and other cells wrap their content only when the table is set to wrap.
     */
    fun adjustColumnItemLayoutParams(itemHolder: BaseCollectionViewHolder<*>, position: Int) {
        itemHolder.itemView.apply {
            val params: ViewGroup.LayoutParams = layoutParams ?: ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.width = getAdjustColumnWidth(position)
            when (itemHolder) {
                is EmptyHolder -> {
                    // 添加列的View。需要固定高度
                    params.height = DEFAULT_ROW_HEIGHT
                }

                else -> {
                    params.height = getDefaultRowHeight(collectionViewTableVo!!.tableWrap)
                }
            }
            layoutParams = params
        }
    }

    /**
     * Only the last cell stretches, and it also records rightExpandWidth as the space left after
     * the columns and padding. With a parent 400 wide, total width 300 and padding 40, the fill is
     * 60.
     */
    fun getAdjustColumnWidth(column: Int): Int {
        val vo = collectionViewTableVo ?: return TableVO.DEFAULT_COLUMN_WIDTH
        var columnWidth = vo.getTableColumnWidthWith(column, false)
        // 如果是最后一项数据则填充容器
        if (column + 1 == (cellContainer.adapter?.itemCount ?: 0)) {
            // 没有占满填充剩余宽度
            rightExpandWidth = (parent.width - vo.totalWidth - getTotalContentPadding()).coerceAtLeast(0)
            // Past the real columns this is the add-column cell, which takes the larger of its own
            // width and the fill, and that width becomes rightExpandWidth. A last real column of
            // width 120 instead becomes 180.
            if (column >= vo.columnWidthList.size) {
                columnWidth = if (columnWidth < rightExpandWidth) rightExpandWidth else columnWidth
                rightExpandWidth = columnWidth
            } else {
                columnWidth += rightExpandWidth
            }
        }
        return columnWidth
    }

    companion object {
        val DEFAULT_ROW_HEIGHT: Int = 38.dp

        val DEFAULT_HEADER_ROW_HEIGHT: Int = 44.dp
        val emptySchema = CollectionSchemaDTO()
    }
}
