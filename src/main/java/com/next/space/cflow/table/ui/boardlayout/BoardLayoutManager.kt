/*
 * Lays out RecyclerView items as a board of side-by-side columns, each a vertical stack of cells,
 * and scrolls it in both directions through a viewport rectangle kept in board content
 * coordinates. BoardInfoProvider supplies column widths, per-column cell counts and the mapping
 * from column and cell index to adapter position. LayoutState caches running sums of column rights
 * and of cell bottoms per column, so a column's left, a cell's top and the first visible index
 * come from lookups and binary searches. Each layout or scroll first moves the viewport;
 * fillChildren then detaches every child, lays out only the cells overlapping the viewport
 * (reusing detached views by adapter position), and recycles the rest. Cell heights are learnt
 * lazily as cells get measured, and a horizontal offset saved in a Bundle is applied as a pending
 * offset on the next layout pass.
 */
package com.next.space.cflow.table.ui.boardlayout

import android.graphics.Rect
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.util.forEach
import androidx.core.util.valueIterator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Recycler
import com.next.space.cflow.arch.recycleview.RecycleViewScrollDirHelper
import com.next.space.cflow.table.ui.base.HorizonScrollRecycleViewSyncHelper
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sign

/**
 * Each column and cell index the provider reports must map to a valid adapter position, because
 * getOrCreateCell passes that position straight to the recycler when no reusable view exists.
 */
class BoardLayoutManager(
    val mBoardInfoProvider: BoardInfoProvider,
) : RecyclerView.LayoutManager(),
    HorizonScrollRecycleViewSyncHelper.HorizonScrollLayoutManager {

    /**
     * Pairs a column index with a cell's index inside that column.
     */
    data class BoardCell(var column: Int, var cellIndex: Int)

    interface BoardInfoProvider {
        fun getColumnCount(): Int

        fun getColumnWidth(column: Int): Int

        fun getColumnCellCount(column: Int): Int

        fun getColumnCellPosition(column: Int, cellIndex: Int): Int

        fun getCellByPosition(position: Int): BoardCell

        /**
         * When true, updateVisibleArea ignores an exact height spec and sizes the viewport from
         * measured content, capped at 10000.
         */
        fun layoutFullHeight(): Boolean
    }

    /**
     * Geometry shared by layout, fill and scroll. mSlideAreaRect is the visible window in board
     * content coordinates: its left and top are the scroll offsets and its size is the viewport
     * size.
     */
    class LayoutState {
        var mColumnCount: Int = 0
        var mItemCount: Int = 0

        /**
         * Running sums of column widths: entry i is the right edge of column i. Widths 100, 150,
         * 150 give [100, 250, 400], and the left of column i is entry i-1, or 0 for the first
         * column.
         */
        val mColumnRightList: MutableList<Int> = ArrayList()
        /**
         * Per column, running sums of measured cell heights: entry k is the bottom of cell k. Only
         * a prefix of the column's cells is covered; the list grows as cells are measured and is
         * cut back after each column fill.
         */
        val mColumnItemsBottom: SparseArray<MutableList<Int>> = SparseArray()

        /**
         * Scroll origin to reach after the next layout pass. It is set when the layout state is
         * rebuilt or a horizontal position is restored, and zeroed once a scroll toward it moves
         * the viewport.
         */
        var mPendingOffsetHorizontal: Int = 0
        var mPendingOffsetVertical: Int = 0

        var mSlideAreaRect: Rect = Rect()
        /**
         * True when onLayoutChildren must recompute the viewport size through updateVisibleArea.
         */
        var mSlideAreaInvalidate: Boolean = true

        init {
            reset()
        }

        fun reset() {
            mPendingOffsetHorizontal = 0
            mPendingOffsetVertical = 0

            mSlideAreaRect.setEmpty()
            mColumnRightList.clear()
            mColumnItemsBottom.clear()
        }

        /**
         * Creates the column's bottoms list on first use, so callers never get null.
         */
        fun requireColumnBottom(column: Int): MutableList<Int> {
            var bottoms = mColumnItemsBottom.get(column)
            if (bottoms == null) {
                bottoms = ArrayList()
                mColumnItemsBottom.put(column, bottoms)
            }
            return bottoms
        }

        /**
         * Drops every bottom at truncateIndex and beyond; an index at or past the end removes
         * nothing.
         */
        fun truncateBottoms(column: Int, truncateIndex: Int) {
            val bottoms = requireColumnBottom(column)
            //需要尾部截断，再从头填充
            (bottoms.lastIndex downTo truncateIndex).forEach { index ->
                bottoms.removeAt(index)
            }
        }

        /**
         * Records a measured height. cellIndex may be at most the list size: equal appends the
         * previous bottom plus the height, smaller shifts this and every later bottom by the
         * height difference. Example: bottoms [40, 100, 130] with cell 1 remeasured at 80 instead
         * of 60 become [40, 120, 150].
         */
        fun changeCellHeight(column: Int, cellIndex: Int, cellHeight: Int) {
            val bottoms = requireColumnBottom(column)
            if (cellIndex > bottoms.size) {
                throw RuntimeException("添加单元格高度越界：${cellIndex}，当前最大的长度是：${bottoms.size}")
            }
            if (cellIndex == bottoms.size) {//首次填充
                bottoms.add((bottoms.lastOrNull() ?: 0) + cellHeight)
                return
            }
            //旧的高度已与新高度比较过，不一致的话，需要重新计算 offset ，所有在它之后的 bottom 都加上系数
            val oldHeight = getIntervalLength(bottoms, cellIndex)
            if (cellHeight == oldHeight) {//没有变化
                return
            }
            val offset = cellHeight - oldHeight
            for (index in cellIndex until bottoms.size) {
                bottoms[index] += (offset)
            }
        }

        /**
         * Tallest measured column bottom, or 0 when nothing is measured; serves as the known
         * content height for downward scrolling.
         */
        fun maxBottom(): Int {
            return mColumnItemsBottom.valueIterator().asSequence()
                .fold(0) { acc, bottoms -> maxOf(acc, bottoms.lastOrNull() ?: 0) }
        }
    }

    /**
     * Outcome of filling one column: REACHED_VISIBLE_BOTTOM means cells remain below the fill
     * limit, REACHED_END means no cells are left to place.
     */
    @JvmInline
    value class FillColumnResult private constructor(val result: Int) {
        fun isReachedVisibleBottom(): Boolean {
            return this == REACHED_VISIBLE_BOTTOM
        }

        companion object {
            val REACHED_VISIBLE_BOTTOM = FillColumnResult(0)
            val REACHED_END = FillColumnResult(1)
        }
    }

    /**
     * Created on attach and destroyed on detach. While it is null, both canScroll overrides answer
     * false, unless tmpEnableHorizonScroll is set for the horizontal one.
     */
    private var scrollDirHelper: RecycleViewScrollDirHelper? = null

    val mLayoutState = LayoutState()
    /**
     * When set, horizontal scrolling is allowed whatever scrollDirHelper reports.
     */
    var tmpEnableHorizonScroll = false

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        scrollDirHelper = RecycleViewScrollDirHelper(view)
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        scrollDirHelper?.destroy()
    }

    /**
     * Any adapter change rebuilds column geometry and drops measured heights; an empty adapter
     * leaves the old state as it is.
     */
    override fun onItemsChanged(recyclerView: RecyclerView) {
        if (itemCount == 0) {
            return
        }
        updateLayoutState()
    }

    /**
     * With auto-measure on, RecyclerView sizes itself from childrenBounds. The bottom is extended
     * so the measured height is never below the viewport height: a viewport 800 tall with children
     * bounds 500 tall grows the bottom by 300.
     */
    override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
        if (childrenBounds != null) {
            val dif = (mLayoutState.mSlideAreaRect.height() - childrenBounds.height()).coerceAtLeast(0)
            //竖向的滑动内测是实际的需要滑动的距离，而childrenBounds已经等于需要绘制的新高度
            if (dif > 0) {//实际高度小于可见高度时，需要补充尾部滑动距离
                childrenBounds.bottom += dif
            }
        }
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec)
    }

    /**
     * The order matters: rebuild geometry if the item count changed, recompute the viewport if
     * invalid, fit its width to the view, fill, then scroll toward any pending origin from the
     * freshly laid viewport.
     */
    override fun onLayoutChildren(recycler: Recycler, state: RecyclerView.State) {
        if (state.isPreLayout) return

        // Every child goes to scrap here, so in this path fillChildren finds no children to detach
        // and gets views back through recycler.getViewForPosition.
        detachAndScrapAttachedViews(recycler)
        if (itemCount <= 0) return

        if (mLayoutState.mItemCount != itemCount) {
            updateLayoutState()
        }

        if (mLayoutState.mSlideAreaInvalidate) {
            mLayoutState.mSlideAreaInvalidate = false
            updateVisibleArea(recycler)
        }

        val width = width
        if (width != mLayoutState.mSlideAreaRect.width()) {
            // This is the largest left edge that still fills the width. If the view grows wider
            // than all the columns, the value is held at 0.
            val maxColumnRight = (mLayoutState.mColumnRightList.last() - width).coerceAtLeast(0)
            if (mLayoutState.mSlideAreaRect.left > maxColumnRight) {//确保 RecyclerView 缩小时能够正常滑动和显示
                mLayoutState.mSlideAreaRect.left = maxColumnRight
            }
            // Right is rebuilt from left, so the viewport width always equals the view width.
            // Example: columns end at 1200 and the view shrinks to 500 wide; a left of 900 is
            // pulled back to 700, and right becomes 1200.
            mLayoutState.mSlideAreaRect.right = mLayoutState.mSlideAreaRect.left + width
        }

        fillChildren(recycler)

        // Pending offsets are applied as a forward scroll from the current origin, so a target at
        // or before the current left or top gives 0 on that axis. They stay set until a scroll
        // actually moves the viewport, so a target that cannot yet be reached is retried on the
        // next layout.
        if (mLayoutState.mPendingOffsetHorizontal != 0 || mLayoutState.mPendingOffsetVertical != 0) {
            var horizontalOffset = (mLayoutState.mPendingOffsetHorizontal - mLayoutState.mSlideAreaRect.left).coerceAtLeast(0)
            var verticalOffset = (mLayoutState.mPendingOffsetVertical - mLayoutState.mSlideAreaRect.top).coerceAtLeast(0)
            // reusedConsumed is shared with the scroll callbacks and is cleared before each use.
            val offset = reusedConsumed.also { it.clear() }
            val consumed = scrollInternal(recycler, horizontalOffset, verticalOffset, offset)
            if (consumed) {
                mLayoutState.mPendingOffsetHorizontal = 0
                mLayoutState.mPendingOffsetVertical = 0
            }
        }
    }

    /**
     * Rebuilds column rights from the provider and forgets all measured bottoms. If the viewport
     * was valid, its origin becomes the pending offset and the viewport is marked invalid, so the
     * next layout re-measures and scrolls back to the same place.
     */
    private fun updateLayoutState() {
        val state = mLayoutState
        state.mItemCount = itemCount
        state.mColumnCount = mBoardInfoProvider.getColumnCount().coerceAtLeast(0)
        state.mColumnRightList.clear()
        var columnRight = 0
        for (column in 0 until state.mColumnCount) {
            columnRight += mBoardInfoProvider.getColumnWidth(column)
            state.mColumnRightList.add(columnRight)
        }
        if (!state.mSlideAreaInvalidate) {
            state.mPendingOffsetHorizontal = state.mSlideAreaRect.left
            state.mPendingOffsetVertical = state.mSlideAreaRect.top
            state.mSlideAreaInvalidate = true
        }
        state.mColumnItemsBottom.clear()
    }


    /**
     * With a provider that is not full height and an exact height spec, the viewport is just the
     * view. Otherwise a measure-only fill runs over a window spanning every column and maxHeight
     * tall, and the viewport height becomes the tallest measured column, clamped to [0,
     * maxHeight]. Either way the origin is reset to 0,0; any earlier position survives only
     * through the pending offsets.
     */
    private fun updateVisibleArea(recycler: Recycler) {
        val layoutFullHeight = mBoardInfoProvider.layoutFullHeight()
        if (!layoutFullHeight && heightMode == View.MeasureSpec.EXACTLY) {
            mLayoutState.mSlideAreaRect.set(0, 0, width, height)
            return
        }
        // Uses the view's height when it is positive and the provider is not full height;
        // otherwise the fixed 10000.
        val maxHeight = height.takeIf { it > 0 && layoutFullHeight.not() } ?: 10000
        mLayoutState.mSlideAreaRect.set(0, 0, mLayoutState.mColumnRightList.lastOrNull() ?: 10000,  maxHeight)
        // A measure-only fill does not recycle, so the measured views stay in tmpCellItemList and
        // the following fillChildren in onLayoutChildren reuses them.
        fillChildren(recycler, true)
        val bottom = (mLayoutState.maxBottom()).coerceIn(0, maxHeight)
        mLayoutState.mSlideAreaRect.set(0, 0, width, bottom)
    }

    override fun canScrollHorizontally(): Boolean {
        if (tmpEnableHorizonScroll) return true
        return scrollDirHelper?.horizontalCanScroll == true
    }

    /**
     * reusedConsumed and offset are the same array, so slot 0 holds the signed horizontal distance
     * actually scrolled.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: Recycler, state: RecyclerView.State): Int {
        val offset = reusedConsumed.also { it.clear() }
        scrollInternal(recycler, dx, 0, offset)
        return reusedConsumed[0]
    }

    override fun canScrollVertically(): Boolean {
        return scrollDirHelper?.verticalCanScroll == true
    }

    /**
     * Slot 1 of the shared array holds the signed vertical distance actually scrolled.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: Recycler, state: RecyclerView.State): Int {
        val offset = reusedConsumed.also { it.clear() }
        scrollInternal(recycler, 0, dy, offset)
        return reusedConsumed[1]
    }

    //从可见区域顶部开始填充该列，直到 maxVisibleBottom ；notLayout 时仅测量不布局
    private fun fillColumnUntilBottom(
        recycler: Recycler,
        column: Int,
        columnLeft: Int,
        maxVisibleBottom: Int,
        notLayout: Boolean = false
    ): FillColumnResult {
        // Inside the loop, cellBottom is the top of the cell about to be placed, in content
        // coordinates. Cells ending above the viewport top are only measured so that their bottoms
        // exist; the rest are laid out until a cell would start at or below maxVisibleBottom.
        val slideAreaTop = mLayoutState.mSlideAreaRect.top
        val cellCount = mBoardInfoProvider.getColumnCellCount(column)
        val columnWidth = getIntervalLength(mLayoutState.mColumnRightList, column)
        val columnBottoms = mLayoutState.requireColumnBottom(column)

        // Shortcut for a column with no cells, or one whose cells are all measured and end above
        // the viewport.
        if (columnBottoms.size == cellCount && (cellCount == 0 || columnBottoms.last() < slideAreaTop)) {
            //不可见区域
            return FillColumnResult.REACHED_END
        }
        //不可见部分已经填充完毕
        var cellIndex = columnBottoms.binarySearch(slideAreaTop).let {
            // Picks the first cell whose bottom lies below the viewport top. With bottoms [40,
            // 100, 130], a top of 100 is found at 1, so cell 2 starts at 100; a top of 70 is
            // absent with insertion point 1, so cell 1 starts at 40. A top past every bottom
            // starts after the last measured cell.
            if (it < 0) it.inv() else it + 1
        }
        var cellBottom = getIntervalStart(columnBottoms, cellIndex)
        while (cellIndex < cellCount && cellBottom < maxVisibleBottom) {
            if (notLayout || cellBottom < slideAreaTop) {//需要测量
                val preMeasuredView = getAndMeasureCell(recycler, column, cellIndex, columnWidth)
                val preMeasuredHeight = getDecoratedMeasuredHeightWithMargin(preMeasuredView)
                // In measure-only mode every cell is just accumulated. Otherwise a cell lying
                // entirely above the top is skipped, and one crossing the top falls through to be
                // laid out.
                if (notLayout || cellBottom + preMeasuredHeight < slideAreaTop) { // < slideAreaTop
                    cellBottom += preMeasuredHeight
                    cellIndex++
                    continue
                }
            }
            // layoutCell measures the view again, and the same view object comes back from
            // tmpCellItemList.
            val cellHeight = layoutCell(recycler, column, cellIndex, columnLeft, cellBottom, columnWidth)
            cellBottom += cellHeight
            cellIndex++
        }
        // Bottoms past the last cell handled here are dropped, so the list covers exactly the
        // cells up to the fill limit; later cells are measured again when needed.
        mLayoutState.truncateBottoms(column, cellIndex)
        return if (cellIndex < cellCount) {
            FillColumnResult.REACHED_VISIBLE_BOTTOM
        } else FillColumnResult.REACHED_END
    }

    /**
     * Columns are walked from the first one whose right edge is past the viewport left, stopping
     * at the first column that starts beyond the right edge. In measure-only mode it also stops at
     * the first column that still has cells below the fill limit, since the clamped viewport
     * height cannot grow past that limit anyway.
     */
    private fun fillChildren(recycler: Recycler, initVisibleArea: Boolean = false) {
        if (itemCount <= 0) {
            return
        }
        // Children are detached rather than removed, so views still needed can be reattached as
        // they are.
        detachAllChildren()

        val slideAreaRight = mLayoutState.mSlideAreaRect.right
        val fillBottom = mLayoutState.mSlideAreaRect.bottom
        for (column in getFirstVisibleColumn() until mLayoutState.mColumnRightList.size) {
            val left = getIntervalStart(mLayoutState.mColumnRightList, column)
            if (left > slideAreaRight) {
                break
            }
            val fillResult = fillColumnUntilBottom(recycler, column, left, fillBottom, initVisibleArea)
            if (initVisibleArea && fillResult.isReachedVisibleBottom()) {
                return//仅测量
            }
        }
        if (!initVisibleArea) {//测量不回收
            // 由于 detachAllChildren ，需要回收事后需要回收未重用的 view。
            recycleTempViews(recycler)
        }
    }

    //fixLeft: left 已是相对坐标，不再减去水平滚动偏移
    private fun layoutCell(recycler: Recycler, column: Int, cellIndex: Int, left: Int, top: Int, columnWidth: Int, fixLeft: Boolean = false): Int {
        val child = getOrCreateCell(recycler, column, cellIndex)
        attachOrAddChild(child)
        measureCell(child, column, cellIndex, columnWidth)
        val decoratedMeasuredHeight = getDecoratedMeasuredHeightWithMargin(child)

        // Clearing the entry marks the view as laid out, so recycleTempViews leaves it attached.
        tmpCellItemList[column]?.put(cellIndex, null)
        // Subtracting the viewport origin turns content coordinates into child coordinates: a
        // column starting at 250 with the viewport left at 200 is placed at x 50.
        val correctLeft = if (fixLeft) left else left - mLayoutState.mSlideAreaRect.left
        val correctTop = top - mLayoutState.mSlideAreaRect.top
        layoutDecoratedWithMargins(child, correctLeft, correctTop, correctLeft + columnWidth, correctTop + decoratedMeasuredHeight)
        return decoratedMeasuredHeight
    }

    /**
     * Measures without attaching; the view stays in tmpCellItemList until it is laid out or
     * recycled.
     */
    private fun getAndMeasureCell(recycler: Recycler, column: Int, cellIndex: Int, columnWidth: Int): View {
        val child = getOrCreateCell(recycler, column, cellIndex)
        measureCell(child, column, cellIndex, columnWidth)
        return child
    }

    /**
     * Returns the view already fetched for this cell during the current pass if there is one;
     * otherwise takes one from the detached set or the recycler and remembers it by column and
     * cell index.
     */
    private fun getOrCreateCell(recycler: Recycler, column: Int, cellIndex: Int): View {
        var cell = tmpCellItemList.get(column).let { list ->
            if (list == null) {
                SparseArray<View?>().also {
                    tmpCellItemList.put(column, it)
                }
            } else list
        }.let { list ->
            list.get(cellIndex, null)
        }
        if (cell != null) {
            return cell
        }
        val position = mBoardInfoProvider.getColumnCellPosition(column, cellIndex)
        cell = getOrCreateChild(recycler, position)
        tmpCellItemList.get(column).put(cellIndex, cell)
        return cell
    }

    /**
     * widthUsed is the view width minus the column width, so the child is offered about the
     * column's width: a view 1080 wide and a column 300 wide give widthUsed 780. The resulting
     * height, margins included, is written into the column's bottoms.
     */
    private fun measureCell(child: View, column: Int, cellIndex: Int, columnWidth: Int) {
        measureChildWithMargins(child, width - columnWidth.coerceAtLeast(0), 0)
        val measuredHeight = getDecoratedMeasuredHeightWithMargin(child)
        mLayoutState.changeCellHeight(column, cellIndex, measuredHeight)
    }

    /**
     * Decorated height plus vertical margins, the full vertical space a cell takes and the value
     * the bottoms store. The cast holds because RecyclerView.LayoutParams extends
     * MarginLayoutParams.
     */
    private fun getDecoratedMeasuredHeightWithMargin(child: View): Int {
        var decoratedMeasuredHeight = getDecoratedMeasuredHeight(child)
        val lp = child.layoutParams as ViewGroup.MarginLayoutParams
        decoratedMeasuredHeight += (lp.topMargin + lp.bottomMargin)
        return decoratedMeasuredHeight
    }

    //按列、单元格索引暂存本次布局取到的 view
    private val tmpCellItemList = SparseArray<SparseArray<View?>>()

    //detachAllChildren 暂存的 view ，按 adapter position 索引
    private val tmpDetachedChildren: MutableMap<Int, View> = mutableMapOf()
    /**
     * Walks children from last to first so each detachViewAt index is still valid, and keys each
     * view by adapter position for reuse.
     */
    private fun detachAllChildren() {
        tmpDetachedChildren.clear()
        for (index in childCount - 1 downTo 0) {
            getChildAt(index)?.also {
                tmpDetachedChildren[getPosition(it)] = it
                detachViewAt(index)
            }
        }
    }

    //调用之前必须调用完 detachAllChildren 函数
    private fun getOrCreateChild(recycler: Recycler, position: Int): View {
        return tmpDetachedChildren[position] ?: recycler.getViewForPosition(position)
    }

    //调用之前必须调用完 getOrCreateChild 函数
    private fun attachOrAddChild(child: View) {
        // A view found in the detached map was a child before this pass and is reattached; a view
        // from the recycler is added as new.
        if (tmpDetachedChildren.remove(getPosition(child)) == null) {
            addView(child)
        } else attachView(child)
    }

    //调用之前必须调用完 fillChildren 函数
    private fun recycleTempViews(recycler: Recycler) {
        // Detached views that no fill reattached are removed from the view group. Fetched cells
        // that were never laid out (entries still non-null) are removed and handed to the
        // recycler, and every entry is nulled for the next pass.
        tmpDetachedChildren.forEach { (_, child) ->
            removeDetachedView(child)
        }
        tmpDetachedChildren.clear()
        tmpCellItemList.forEach { column, views ->
            views.forEach { cellIndex, view ->
                views.put(cellIndex, null)
                if (view != null) {
                    removeAndRecycleView(view, recycler)
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 滚动逻辑
    ///////////////////////////////////////////////////////////////////////////

    fun IntArray.clear() {
        // Zeroes every slot; used to reset reusedConsumed before each scroll.
        for (i in indices) {
            this[i] = 0
        }
    }

    fun IntArray.set(vararg values: Int) {
        // Copies as many values as both arrays hold; extra values are ignored.
        for (i in 0 until min(size, values.size)) {
            this[i] = values[i]
        }
    }


    /**
     * Buffer for consumed scroll: index 0 is horizontal, index 1 vertical.
     */
    private val reusedConsumed = IntArray(2)

    private fun scrollInternal(recycler: Recycler, expectOffsetX: Int, expectOffsetY: Int, consumed: IntArray): Boolean {
        // A zero request or a board without columns does nothing. Returns true only when the
        // viewport moved on some axis, and only then refills the children.
        if ((expectOffsetX == 0 && expectOffsetY == 0)
            || mLayoutState.mColumnCount == 0
        ) {
            return false
        }
        //1、计算各方向实际可滚动的距离，并移动可见区域
        consumed[0] = expectOffsetX.sign * offset(recycler, abs(expectOffsetX), if (expectOffsetX > 0) DIR_RIGHT else DIR_LEFT)
        // Same pattern as the horizontal step above: offset works on magnitudes and the sign
        // restores direction. Example: dx -30 with the viewport left at 20 gives offset(30,
        // DIR_LEFT) = 20, stored as -20.
        consumed[1] = expectOffsetY.sign * offset(recycler, abs(expectOffsetY), if (expectOffsetY > 0) DIR_BOTTOM else DIR_TOP)
        //2、实际滚动的距离和 dx、dy 可能不相等
        val actualHorizontalScroll = consumed[0]
        val actualVerticalScroll = consumed[1]
        if (actualHorizontalScroll == 0 && actualVerticalScroll == 0) {
            return false
        }
        //3、根据对应的view的位置重新填充，屏幕里不需要的view全部移除屏幕
        fillChildren(recycler)
        return true
    }

    /**
     * Left and top need a positive origin, and right needs columns beyond the right edge. Bottom
     * picks the column with the tallest measured bottom and answers yes if that bottom is below
     * the viewport or that column still has unmeasured cells. Any other dir throws.
     */
    fun canScroll(dir: Int): Boolean {
        when (dir) {
            DIR_LEFT -> {
                return mLayoutState.mSlideAreaRect.left > 0
            }

            DIR_RIGHT -> {
                return mLayoutState.mColumnRightList.last() - mLayoutState.mSlideAreaRect.right > 0
            }

            DIR_TOP -> {
                return mLayoutState.mSlideAreaRect.top > 0
            }

            DIR_BOTTOM -> {
                var bottomColumn = 0
                var bottomCellIndex: List<Int> = emptyList()
                mLayoutState.mColumnItemsBottom.forEach { column, list ->
                    val last = list.lastOrNull()
                    if (bottomCellIndex.isEmpty() || (last != null && last > bottomCellIndex.last())) {
                        bottomColumn = column
                        bottomCellIndex = list
                    }
                }
                val actualBottom = bottomCellIndex.lastOrNull() ?: 0
                return actualBottom - mLayoutState.mSlideAreaRect.bottom > 0 || bottomCellIndex.size < mBoardInfoProvider.getColumnCellCount(bottomColumn)
            }

            else -> {
                throw RuntimeException("not valid dir")
            }
        }
    }

    //设置初略的滚动值，必须确保不会滚动出界
    private fun offset(recycler: Recycler, _offset: Int, orientation: Int): Int {
        if (_offset == 0) {
            return 0
        }
        // Room known from measured geometry, never negative: the origin for left and top, the gap
        // to the last column's right for right, and the gap to the tallest measured bottom for
        // bottom.
        val maxScrollOffset = when (orientation) {
            DIR_LEFT -> {
                mLayoutState.mSlideAreaRect.left
            }

            DIR_RIGHT -> {
                mLayoutState.mColumnRightList.last() - mLayoutState.mSlideAreaRect.right
            }

            DIR_TOP -> {
                mLayoutState.mSlideAreaRect.top
            }

            DIR_BOTTOM -> {
                mLayoutState.maxBottom() - mLayoutState.mSlideAreaRect.bottom
            }

            else -> throw RuntimeException("not valid dir")
        }.coerceAtLeast(0)

        val offset = _offset.coerceAtMost(maxScrollOffset)
        // The part of the request beyond known content; only downward scrolling tries to cover it.
        val unknownOffset = _offset - offset
        val originBottom = mLayoutState.maxBottom()
        //向下滚动超出已测量高度时，继续测量后续单元格
        if (unknownOffset > 0 && orientation == DIR_BOTTOM) {
            // Measures further cells column by column, each past its measured prefix, stopping
            // once the tallest bottom has grown by more than unknownOffset or no cells remain.
            columns@ for (column in 0 until mLayoutState.mColumnCount) {
                val bottoms = mLayoutState.requireColumnBottom(column)
                val columnWidth = getIntervalLength(mLayoutState.mColumnRightList, column)
                for (cellIndex in bottoms.size until mBoardInfoProvider.getColumnCellCount(column)) {
                    getAndMeasureCell(recycler, column, cellIndex, columnWidth)
                    if (mLayoutState.maxBottom() - originBottom > unknownOffset) {
                        break@columns
                    }
                }
            }
        }
        // Example: 200 down with a measured bottom of 1000 and a viewport bottom of 900 leaves 100
        // known and 100 unknown; if measuring adds only 60, the viewport moves 160. For other
        // directions the growth is 0, so only the clamped part moves.
        val newOffset = offset + (mLayoutState.maxBottom() - originBottom).coerceAtMost(unknownOffset)
        if (newOffset > 0) {
            when (orientation) {
                DIR_LEFT -> {
                    mLayoutState.mSlideAreaRect.offset(-newOffset, 0)
                }

                DIR_RIGHT -> {
                    mLayoutState.mSlideAreaRect.offset(newOffset, 0)
                }

                DIR_TOP -> {
                    mLayoutState.mSlideAreaRect.offset(0, -newOffset)
                }

                DIR_BOTTOM -> {
                    mLayoutState.mSlideAreaRect.offset(0, newOffset)
                }
            }
        }
        return newOffset
    }

    /**
     * Index of the first column whose right edge is past the viewport left, found with the same
     * search rule as cells. Rights [100, 250, 400] give column 1 for x 100 or 120, and column 0
     * for x 0.
     */
    fun getFirstVisibleColumn(): Int {
        return mLayoutState.mColumnRightList.binarySearch(getScrollOffsetX()).let {
            if (it < 0) it.inv() else it + 1
        }
    }

    fun getVisibleRight(): Int {
        return mLayoutState.mSlideAreaRect.right
    }

    /**
     * Left edge of the column in content coordinates, 0 for the first column.
     */
    fun getColumnLeft(column: Int): Int {
        return getIntervalStart(mLayoutState.mColumnRightList, column)
    }

    fun getScrollOffsetX(): Int {//列头 left
        return mLayoutState.mSlideAreaRect.left
    }

    fun getScrollRangeX(): Int {//列尾 right
        return mLayoutState.mColumnRightList.lastOrNull() ?: 0
    }

    /**
     * A fresh state always starts at horizontal offset 0.
     */
    override fun initialHorizonScrollState(saveState: Bundle) {
        saveState.putInt(HORIZON_SCROLL_STATE_OFFSET, 0)
    }

    /**
     * Reports a positive pending horizontal target ahead of the current left, so a restore that
     * has not reached layout yet is what gets saved.
     */
    private fun getHorizonScrollStateOffset(): Int {
        return mLayoutState.mPendingOffsetHorizontal.takeIf { it > 0 } ?: getScrollOffsetX()
    }

    override fun saveHorizonScrollState(saveState: Bundle) {
        saveState.putInt(HORIZON_SCROLL_STATE_OFFSET, getHorizonScrollStateOffset())
    }

    /**
     * An offset equal to the current one is ignored. Otherwise it becomes the pending target, the
     * viewport is invalidated and a layout is requested; onLayoutChildren then recomputes the
     * viewport from origin 0 and scrolls forward to the target.
     */
    override fun restoreHorizonScrollState(saveState: Bundle) {
        val state = mLayoutState
        val offset = saveState.getInt(HORIZON_SCROLL_STATE_OFFSET)
        if (offset == getHorizonScrollStateOffset()) {
            return
        }
        state.mPendingOffsetHorizontal = offset
        state.mPendingOffsetVertical = state.mSlideAreaRect.top // 恢复水平滚动时，冻结垂直的滚动位置。
        state.mSlideAreaInvalidate = true
        requestLayout()
    }

    /**
     * Lets RecyclerView measure itself from the laid-out children, which goes through the
     * setMeasuredDimension override above.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "BoardLayoutManager"
        private const val DEBUG = false

        const val HORIZON_SCROLL_STATE_OFFSET = "scroll_x_offset"

        /**
         * Direction codes accepted by canScroll and offset; any other value throws there.
         */
        const val DIR_BOTTOM = 3
        const val DIR_TOP = 2
        const val DIR_RIGHT = 1
        const val DIR_LEFT = 0

        /**
         * Start of interval index in a running-sum list: entry index-1, or 0 when index is 0 or
         * greater than the list size. [100, 250, 400] gives 250 for index 2 and 400 for index 3.
         */
        private fun getIntervalStart(list: List<Int>, index: Int): Int {
            return if (index - 1 >= 0 && index - 1 < list.size) {
                list[index - 1]
            } else 0
        }

        /**
         * Length of interval index: the difference of neighbouring entries, entry 0 minus offset
         * for the first interval, and 0 past the end. [100, 250, 400] gives 150 for index 1.
         */
        private fun getIntervalLength(list: List<Int>, index: Int, offset: Int = 0): Int {
            if (index >= list.size) {//超过范围
                return 0
            }
            if (index == 0) {
                return list[0] - offset
            }
            return list[index] - list[index - 1]
        }
    }
}
