/*
 * Renders one row of a simple table block as a horizontal nested RecyclerView of cells, with an
 * optional unresolved-comment badge at the end of the row. onBindItem reads the row data from the
 * block and sets margins, dividers, clip bounds, cell editability, total width and the badge, then
 * hands every cell to TableCellAdapter. afterBindItem registers the nested list with a scroll
 * helper under a key built from the parent id, and onViewRecycled removes it and detaches the row
 * from the table's focus decoration. requestFocus maps a "rowId,colId" cell id to an adapter
 * position and focuses that cell's EditText. Subclasses supply the layout manager and the current
 * horizontal scroll offset.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.hasIndent
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.HookRecyclerView
import androidx.recyclerview.widget.MergeCellTableLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.recycleview.clearItemDecorations
import com.next.space.cflow.arch.skin.removeCallbackInSkin
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.widget.disableTouch
import com.next.space.cflow.arch.widget.enableTouch
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.SimpleTableCell
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.block.parentSimpleTableBlock
import com.next.space.cflow.editor.block.getSimpleTableRowData
import com.next.space.cflow.editor.databinding.LayoutSimpleTableCellBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.operation.SimpleTableCursorOperation
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.ui.widget.SimpleTableFocusDecoration
import com.next.space.cflow.editor.ui.widget.setCommentCount
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.bindingBlockViewHolder
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.HorizonScrollRecycleViewSyncHelper
import com.next.space.cflow.table.ui.base.ScrollState
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.BaseAdapter
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.core.Observable
import java.util.Objects
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatTextView

abstract class EditorItemViewHolderSimpleTableRowBase(
    adapter: BlockAdapter,
    parent: ViewGroup,
) : CompatEditorItemViewHolder(adapter, parent), IFocusableViewHolder, IExceedsWidthViewHolder {

    /**
     * Set to the parent simple table on each bind; if the row has no parent table, onBindItem
     * returns early and the value from an earlier bind stays.
     */
    var tableBlock: BlockDTO? = null
    /**
     * Holds every cell of the row, merged cells included, so its positions are the ones used by
     * getPosOffset, scrollToPosition and requestFocus.
     */
    val cellAdapter = TableCellAdapter()
    /**
     * Null until afterBindItem has run; onCurrentListChanged re-adds the container only when it is
     * set.
     */
    private var scrollState: ScrollState? = null

    /**
     * 根据行的类型，把当前行的top和bottom设置为不同的值
     */
    var isFirstRow = false
    var isLastRow = false
    /**
     * Looked up per table uuid on bind and detached from this row in onViewRecycled.
     */
    private var simpleTableFocusDecoration: SimpleTableFocusDecoration? = null

    /**
     * 行左侧的padding
     */
    internal var contentPaddingLeft: Int = 0

    /**
     * 表格内容显示的总宽度
     */
    internal var totalContentWidth: Int = 0

    /**
     * Left padding plus the fixed right padding; with an indent the left part is 0, so only the
     * right padding remains.
     */
    internal val totalContentPadding: Int
        get() = contentPaddingLeft + TABLE_VIEW_HORIZON_CONTENT_PADDING

    /**
     * Clipping is turned off so dividers drawn in item offsets and the -12dp clip bounds used for
     * indented tables can show outside the children.
     */
    init {
        rootViewGroup.clipChildren = false
        rootViewGroup.clipToPadding = false
    }

    /**
     * Sums the left padding, the widths of all earlier cells and pos + 1 dividers; pos 0 returns
     * 0, not the padding. Example: padding 16, widths 100 and 120, divider 2 px, pos 2 gives 16 +
     * 220 + 3 * 2 = 242. Missing positions add 0 width.
     */
    fun getPosOffset(pos: Int): Int {
        if (pos == 0) {
            return 0
        }
        return contentPaddingLeft + (0 until pos).sumOf { cellAdapter.data.getOrNull(it)?.width ?: 0 } + (pos + 1) * DIVIDER_STROKE_WIDTH
    }

    /**
     * Adjusts a [left, right] pair: both sides drop their content padding, the left side gains the
     * scrolled-away width and the right side gains the content still hidden on the right. Example:
     * total width 800, padding 32, scroll 100, container width 400 adds 832 - 500 = 332 on the
     * right.
     */
    override fun getWidthOffset(outOffset: IntArray) {
        outOffset[0] -= contentPaddingLeft
        outOffset[1] -= TableVO.TABLE_VIEW_HORIZON_CONTENT_PADDING
        val scrollOffset = getScrollOffset()
        outOffset[0] += scrollOffset
        outOffset[1] += totalContentWidth + totalContentPadding - (scrollOffset + cellContainer.width)
    }

    /**
     * Built lazily and shown only on the first row when the table has unresolved comments; the
     * other rows keep it invisible, which still takes up space, so every row reserves the same
     * width at its end.
     */
    val commentText: SkinCompatTextView by lazy {
        SkinCompatTextView(itemView.context).apply {
            id = R.id.commentText
            setDrawable(com.next.space.cflow.resources.R.drawable.ic_line_block_reply)
            setPaddingRelative(0, 0, 10.dp, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(SkinCompatResources.getColor(itemView.context, com.next.space.cflow.resources.R.color.text_color_4))
            makeGone()
        }
    }

    /**
     * The property cellContainer already has a JVM getter named getCellContainer, so this function
     * needs another JVM name to avoid a signature clash.
     */
    @JvmName("getCellContainerValue")
    fun getCellContainer(): RecyclerView = cellContainer

    /**
     * The first access also adds a horizontal LinearLayout to rootViewGroup, with the list taking
     * all remaining width (weight 1) and the comment column after it, and registers the scroll
     * listener. Because the block runs once, each holder has one layout and one listener.
     */
    val cellContainer: RecyclerView by lazy {
        HookRecyclerView(itemView.context).apply {
            layoutManager = createLayoutManager()
            this.adapter = cellAdapter
            // With no item animator, diffed cell changes appear at once.
            itemAnimator = null
            overScrollMode = View.OVER_SCROLL_NEVER
            clipChildren = false
            clipToPadding = false
        }.also { recyclerView ->
            rootViewGroup.addView(
                LinearLayout(itemView.context).apply {
                    isBaselineAligned = false
                    addView(recyclerView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).also { lp ->
                        lp.weight = 1f
                    })
                    clipChildren = false
                    clipToPadding = false
                    orientation = LinearLayout.HORIZONTAL
                    // The badge sits in its own wrapper that matches the row height, and is
                    // centered inside it at a fixed 34dp height.
                    LinearLayout(itemView.context).apply {
                        addView(commentText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 34.dp).also { lp ->
                            lp.gravity = Gravity.CENTER_VERTICAL
                        })
                    }.let { commentContainer ->
                        addView(commentContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    }
                },
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            commentText.makeGone()
            recyclerView.addOnScrollListener(EditorItemViewHolderSimpleTableRowBaseScrollInvalidator(adapter))
        }
    }

    /**
     * Binding data
     */
    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Rows whose block has no parent simple table are not bound further.
        val table = item.block.parentSimpleTableBlock ?: return
        tableBlock = table
        val hasIndent = table.hasIndent()

        val simpleTableRowData = item.block.getSimpleTableRowData()
        // columnData gives the column count used for dividers and total width, while getAllCells
        // below supplies the cells the adapter actually shows.
        val rowCells = simpleTableRowData?.columnData ?: emptyList()
        isFirstRow = simpleTableRowData?.isFirstRow == true
        isLastRow = simpleTableRowData?.isLastRow == true

        // 设置第一行的顶部间距和最后一行的底部间距
        val params = cellContainer.layoutParams as ViewGroup.MarginLayoutParams
        // Only the first row gets top spacing and only the last row gets bottom spacing, so
        // stacked rows meet without gaps.
        params.topMargin = if (isFirstRow) TABLE_PADDING_VERTICAL else 0
        params.bottomMargin = if (isLastRow) TABLE_PADDING_VERTICAL else 0
        cellContainer.layoutParams = params
        // Old decorations are cleared first, so rebinding a recycled holder does not stack
        // dividers.
        cellContainer.clearItemDecorations()
        contentPaddingLeft = if (hasIndent) 0 else TABLE_VIEW_HORIZON_CONTENT_PADDING
        cellContainer.addItemDecoration(SimpleTableItemDecoration(isFirstRow, rowCells.size))
        // The one-shot listener recomputes the clip bounds after the next layout, when the
        // measured width is known. The direct call below uses the current width, which can still
        // be 0 before the first layout.
        cellContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                view.removeOnLayoutChangeListener(this)
                updateClipBounds(hasIndent)
            }
        })
        updateClipBounds(hasIndent)

        commentText.setOnClickListener(this)

        // SimpleTableFocusDecoration绑定当前行
        val decoration = SimpleTableFocusDecoration.getDecoration((adapter as BlockAdapter), (parent as RecyclerView), table.uuid ?: "")
        decoration?.attachRow(this)
        decoration?.cleanAdjustWidthSize()
        simpleTableFocusDecoration = decoration

        // Editability is set on every cell before binding, because onBindHolder reads it to enable
        // or disable touch.
        val editable = adapter.editorMode.isEditable()
        val allCells = simpleTableRowData?.getAllCells() ?: emptyList()
        allCells.forEach { it.editable = editable }

        // Cell widths plus one divider per edge. Example: three columns of 100 with a 2 px divider
        // give 300 + 4 * 2 = 308.
        totalContentWidth = rowCells.sumOf { it.width } + (rowCells.size + 1) * DIVIDER_STROKE_WIDTH

        cellAdapter.bindData(true, allCells)

        // The count comes from the parent block, so every row of one table shows the same number.
        val notResolvedCount = itemData?.parent?.block?.notResolvedCount ?: 0
        if (notResolvedCount > 0) {
            commentText.setCommentCount(notResolvedCount)
            if (isFirstRow) {
                commentText.makeVisible()
            } else {
                commentText.makeInvisible()
            }
        } else {
            commentText.makeGone()
        }

        indentGroupView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            if (hasIndent) {
                leftMargin = INDENT_EXTRA_MARGIN
                rightMargin = 0
            } else {
                leftMargin = 0
                rightMargin = 0
            }
        }
    }

    /**
     * Clips horizontally to the container width and leaves the vertical range unbounded, so
     * dividers above and below cells still draw; indented tables also show 12dp to the left.
     */
    open fun updateClipBounds(hasIndent: Boolean) {
        val width = cellContainer.width
        if (hasIndent) {
            cellContainer.clipBounds = Rect(-12.dp, Int.MIN_VALUE, width, Int.MAX_VALUE)
        } else {
            cellContainer.clipBounds = Rect(0, Int.MIN_VALUE, width, Int.MAX_VALUE)
        }
    }

    override fun afterBindItem(item: BlockResponse) {
        super.afterBindItem(item)
        // All rows of one table share the key built from their parent id. The !! throws if the
        // parent view has no associated lifecycle owner.
        scrollState = HorizonScrollRecycleViewSyncHelper.attach("simple_table_${item.block.parentId}", cellContainer, parent.associateLifecycleOwner!!)
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Undoes what afterBindItem and onBindItem registered, so a recycled holder is not driven
        // by another table's scroll or focus.
        scrollState?.removeRecycleView(cellContainer)
        simpleTableFocusDecoration?.detachRow(this)
    }

    /**
     * Items match by columnId alone, and contents compare by hashCode, so cells with equal hashes
     * count as unchanged.
     */
    inner class TableCellAdapter : XXFRecyclerListAdapter<LayoutSimpleTableCellBinding, SimpleTableCell>(
        object : DiffUtil.ItemCallback<SimpleTableCell>() {
            override fun areItemsTheSame(oldItem: SimpleTableCell, newItem: SimpleTableCell): Boolean {
                return oldItem.columnId == newItem.columnId
            }

            override fun areContentsTheSame(oldItem: SimpleTableCell, newItem: SimpleTableCell): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }
        },
    ), MergeCellTableLayoutManager.MergeCellHolder {
        init {
            setHasStableIds(true)
        }

        // Stable ids hash rowId and columnId together and widen the int result to Long.
        override fun getItemId(position: Int): Long {
            val item = getItem(position)
            return Objects.hash(item?.rowId, item?.columnId).toLong()
        }

        // Runs after a new list is applied: the subclass hook runs first, then decorations are
        // invalidated because divider offsets depend on positions, children are relaid out to pick
        // up new widths, and the container is re-added to the scroll state when one exists.
        override fun onCurrentListChanged(
            previousList: List<SimpleTableCell>,
            currentList: List<SimpleTableCell>,
        ) {
            super.onCurrentListChanged(previousList, currentList)
            this@EditorItemViewHolderSimpleTableRowBase.onAdapterListChanged()
            // 数据变化后，invalidate一下decoration
            cellContainer.invalidateItemDecorations()
            cellContainer.children.forEach {
                it.requestLayout()
            }
            scrollState?.addRecycleView(cellContainer)
        }

        override fun onCreateBinding(
            inflater: LayoutInflater?,
            viewGroup: ViewGroup?,
            viewType: Int,
        ): LayoutSimpleTableCellBinding = LayoutSimpleTableCellBinding.inflate(viewGroup!!.layoutInflater, viewGroup, false)

        override fun onCreateItemHolder(
            v: LayoutSimpleTableCellBinding?,
            viewGroup: ViewGroup?,
            viewType: Int,
        ): XXFViewHolder<LayoutSimpleTableCellBinding, SimpleTableCell> = CellViewHolder(this, v!!)

        override fun onBindHolder(
            holder: XXFViewHolder<LayoutSimpleTableCellBinding, SimpleTableCell>,
            item: SimpleTableCell?,
            pos: Int,
        ) {
            holder as CellViewHolder
            // A cell is bound only if its row is this row or one of its merged rows; otherwise the
            // method returns and the holder keeps its previous content.
            val cell = item ?: return
            val binding = holder.binding ?: return
            val rowBlock = this@EditorItemViewHolderSimpleTableRowBase.data?.block ?: return
            val block = if (rowBlock.uuid == cell.rowId) {
                rowBlock
            } else {
                // 可能在合并的行里面
                rowBlock.getSimpleTableRowData()?.mergedRows?.firstOrNull { merged -> merged.uuid == cell.rowId }
            } ?: return
            holder.bindData(cell)
            binding.tableCell.simpleTableColumnId = cell.columnId
            // Each cell view takes its width from the cell data, which keeps columns aligned
            // across rows.
            binding.root.updateLayoutParams {
                width = cell.width
            }
            binding.tableCell.apply {
                if (!cell.editable) {
                    disableTouch()
                } else {
                    enableTouch()
                }
                bindingBlockViewHolder = this@EditorItemViewHolderSimpleTableRowBase
                // Skin callbacks from an earlier binding are removed before new colors are set, so
                // a theme change cannot repaint this view with a stale cell's colors.
                removeCallbackInSkin(EditorItemViewHolderSimpleTableRowBaseCellTextColorSetter)
                removeCallbackInSkin(EditorItemViewHolderSimpleTableRowBaseCellBackgroundSetter)
                if (cell.isHeader) {
                    // Header cells get text weight 500 and body cells 400; explicit cell colors
                    // win, and skin colors are the fallback.
                    setTag(com.next.space.cflow.arch.R.id.tag_text_weight, 500)
                    includeFontPadding = false
                    if (cell.textColor != null) {
                        setTextColor(cell.textColor!!)
                    } else {
                        setColorIdInSkin(EditorItemViewHolderSimpleTableRowBaseHeaderTextColorSetter, com.next.space.cflow.resources.R.color.text_color_1)
                    }
                    if (cell.backgroundColor != null) {
                        setBackgroundColor(cell.backgroundColor!!)
                    } else {
                        setColorIdInSkin(EditorItemViewHolderSimpleTableRowBaseHeaderBackgroundSetter, com.next.space.cflow.resources.R.color.bg_color_1)
                    }
                } else {
                    setTag(com.next.space.cflow.arch.R.id.tag_text_weight, 400)
                    if (cell.textColor != null) {
                        setTextColor(cell.textColor!!)
                    } else {
                        setColorIdInSkin(EditorItemViewHolderSimpleTableRowBaseBodyTextColorSetter, com.next.space.cflow.resources.R.color.text_color_1)
                    }
                    // Body cells without their own background are transparent instead of following
                    // a skin color.
                    setBackgroundColor(cell.backgroundColor ?: Color.TRANSPARENT)
                }
                // The listener is cleared while the text and paste callback are set, then attached
                // with this cell's block, binding and cell.
                listener = null
                setSpanText((block.uuid ?: ""), cell.content, DefaultSpanClickProcessor, block.notResolvedDiscussionsBlock)
                setOnPasteCallback(EditorItemViewHolderSimpleTableRowBaseCellPasteListener(this))
                listener = EditorItemViewHolderSimpleTableRowBaseCellKeyListener(this@EditorItemViewHolderSimpleTableRowBase, block, binding, cell)
            }
        }
    }

    /**
     * Hook called after each cell list update; it does nothing here.
     */
    open fun onAdapterListChanged() {
    }

    /**
     * Produces the "rowId,colId" id that requestFocus compares against FocusInfo.subId.
     */
    open fun getCellId(cell: SimpleTableCell): String = CellId.toIdString(cell.rowId, cell.columnId)

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    fun scrollToPosition(position: Int) {
        // The range is checked against the adapter size.
        if (position >= 0 && position < cellAdapter.itemCount) {
            cellContainer.smoothScrollToPosition(position)
        }
    }

    /**
     * fromIdString splits on the comma and keeps the first two parts, with missing parts becoming
     * empty. Example: "r1,c2" gives CellId("r1", "c2"), and "r1" gives CellId("r1", "").
     */
    data class CellId(val rowId: String, val colId: String) {
        companion object {
            const val SEP = ","
            fun toIdString(
                rowId: String,
                colId: String,
            ) = "$rowId$SEP$colId"

            fun fromIdString(idString: String): CellId {
                val splits = idString.split(SEP)
                return CellId(
                    rowId = splits.getOrNull(0).orEmpty(),
                    colId = splits.getOrNull(1).orEmpty(),
                )
            }
        }

        fun toIdString(): String = toIdString(rowId, colId)
    }

    /**
     * Horizontal scroll of the cell list, used by getWidthOffset.
     */
    abstract fun getScrollOffset(): Int

    override fun moveFocus(direction: Direction): Boolean = SimpleTableCursorOperation(this).moveFocus(direction)

    /**
     * Resolves the target cell id, then on subscription tries to focus that cell and emits whether
     * it succeeded.
     */
    override fun requestFocus(focusInfo: BlockFocusUtils.FocusInfo, dispAtTips: Boolean): Observable<Boolean> {
        // An empty subId defaults to the first column's cell id, as the lookups below compare
        // subId against getCellId.
        val targetInfo = if (focusInfo.subId.isNullOrEmpty()) {
            // 设置默认的column
            val firstColumn = data?.block?.getSimpleTableRowData()?.columnData?.firstOrNull()?.let { getCellId(it) }
            focusInfo.copy(subId = firstColumn)
        } else {
            focusInfo
        }
        // The position is taken from the block's row data, then checked against the adapter's data
        // at the same position. If the adapter has not caught up yet, the call logs and emits
        // false.
        return Observable.fromCallable {
            val columnCellPos = data?.block?.getSimpleTableRowData()?.getAllCells()?.indexOfFirst {
                getCellId(it) == targetInfo.subId
            } ?: -1
            if (columnCellPos != -1) {
                val columnCell = cellAdapter.data.getOrNull(columnCellPos)
                if (columnCell?.let { getCellId(it) } != targetInfo.subId) {
                    // The stack frame two levels up supplies the file and method names used as the
                    // log tag.
                    val element = Thread.currentThread().stackTrace[2]
                    enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "cellAdapter data not ready: ${targetInfo.subId}")
                    return@fromCallable false
                }
                // The holder is null if the cell is not laid out. In that case, or if the holder
                // shows another cell, control falls through to the final log and false.
                val columnCellViewHolder = cellContainer.findViewHolderForAdapterPosition(columnCellPos) as? CellViewHolder
                if (columnCellViewHolder != null && columnCellViewHolder.cell?.let { getCellId(it) } == targetInfo.subId) {
                    val editor = columnCellViewHolder.itemView.findViewById<EditText>(R.id.table_cell)
                    if (editor != null) {
                        editor.requestFocus()
                        PanelUtil.showKeyboard(editor.context, editor)
                        targetInfo.selectionStart?.let { pos ->
                            editor.setSelection(pos.coerceAtLeast(0).coerceAtMost(editor.length()))
                        }
                        return@fromCallable true
                    }
                }
            }
            val element = Thread.currentThread().stackTrace[2]
            enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "column not ready：${targetInfo.subId}")
            false
        }
    }

    /**
     * Exposes the cell's row and column span to the merge-cell layout manager, with a span of 1
     * before a cell is bound.
     */
    class CellViewHolder(
        baseAdapter: BaseAdapter<LayoutSimpleTableCellBinding, SimpleTableCell>?,
        binding: LayoutSimpleTableCellBinding,
        var cell: SimpleTableCell? = null,
    ) : XXFViewHolder<LayoutSimpleTableCellBinding, SimpleTableCell>(baseAdapter, binding, false), MergeCellTableLayoutManager.MergeCellHolder {
        override fun getSpanX(): Int = cell?.spanColumn ?: 1

        override fun getSpanY(): Int = cell?.spanRow ?: 1

        fun bindData(cell: SimpleTableCell) {
            this.cell = cell
        }
    }

    /**
     * Reserves a divider-width gap on the right and bottom of each cell, on the left of each cell
     * at a multiple of columnCount, and on top of the first columnCount cells of the first row.
     * Example: with columnCount 3, positions 0, 3 and 6 get a left gap. A columnCount of 0 gives
     * every cell a left gap.
     */
    private class SimpleTableItemDecoration(
        private val isFirstRow: Boolean,
        private val columnCount: Int,
    ) : RecyclerView.ItemDecoration() {

        private val divider: GradientDrawable = GradientDrawable().apply {
            setColorIdInSkin(EditorItemViewHolderSimpleTableRowBaseDividerColorSetter, com.next.space.cflow.resources.R.color.divider_color_1)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val pos = parent.getChildAdapterPosition(view)

            if (columnCount == 0 || pos % columnCount == 0) {
                outRect.left = DIVIDER_STROKE_WIDTH
            }

            if (isFirstRow && pos < columnCount) {
                outRect.top = DIVIDER_STROKE_WIDTH
            }
            outRect.right = DIVIDER_STROKE_WIDTH
            outRect.bottom = DIVIDER_STROKE_WIDTH
        }

        /**
         * Paints the dividers into the gaps set by getItemOffsets and skips children with zero
         * width or height. The left and right lines extend one stroke past the top and bottom, so
         * corners are filled where lines meet.
         */
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount

            for (i in 0 until childCount) {
                val child: View = parent.getChildAt(i) ?: continue
                if (child.height == 0 || child.width == 0) {
                    continue
                }
                val position = parent.getChildAdapterPosition(child)

                val drawTop = isFirstRow && position < columnCount
                // Unlike getItemOffsets, a columnCount of 0 draws no left line here.
                val drawLeft = columnCount != 0 && position % columnCount == 0
                if (drawTop) {
                    divider.setBounds(
                        child.left,
                        child.top - DIVIDER_STROKE_WIDTH,
                        child.right,
                        child.top,
                    )
                    divider.draw(canvas)
                }
                divider.setBounds(
                    child.left,
                    child.bottom,
                    child.right,
                    child.bottom + DIVIDER_STROKE_WIDTH,
                )
                divider.draw(canvas)

                if (drawLeft) {
                    divider.setBounds(
                        child.left - DIVIDER_STROKE_WIDTH,
                        child.top - DIVIDER_STROKE_WIDTH,
                        child.left,
                        child.bottom + DIVIDER_STROKE_WIDTH,
                    )
                    divider.draw(canvas)
                }
                divider.setBounds(child.right, child.top - DIVIDER_STROKE_WIDTH, child.right + DIVIDER_STROKE_WIDTH, child.bottom + DIVIDER_STROKE_WIDTH)
                divider.draw(canvas)
            }
        }
    }

    companion object {
        /**
         * Converted from dp once, when the companion is first used.
         */
        val DIVIDER_STROKE_WIDTH = 1.dp
        val TABLE_PADDING_VERTICAL = 10.dp
        val TABLE_VIEW_HORIZON_CONTENT_PADDING = TableVO.TABLE_VIEW_HORIZON_CONTENT_PADDING
    }
}
