/*
 * Lays out a table of cells in row-major order, with fixed column widths, horizontal scrolling and
 * cells that can span several rows and columns. Setters only record values in pendingLayoutState
 * and request a layout. onLayoutChildren then copies those values into layoutState, attaches and
 * measures every cell row by row, and grows rows to fit merged cells. After that it builds the row
 * offsets and positions each view. Columns and rows are kept as lists of cumulative offsets, so
 * the width or height of a span is the difference of two entries. Horizontal scroll is a single
 * absoluteOffset, also stored as an anchor column plus offset so it survives relayout, divider
 * changes and saved state.
 */
package androidx.recyclerview.widget

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.table.ui.base.HorizonScrollRecycleViewSyncHelper
import com.zenrorel.speed.collections.mutableListOfExpectedSize

class MergeCellTableLayoutManager : RecyclerView.LayoutManager(),
    HorizonScrollRecycleViewSyncHelper.HorizonScrollLayoutManager {


    /**
     * Implemented by cell view holders. A span below 1 in either direction marks a cell covered by
     * a merged neighbour, and a span above 1 marks the merged cell itself.
     */
    interface MergeCellHolder {
        fun getSpanX(): Int {
            return 1
        }

        fun getSpanY(): Int {
            return 1
        }
    }

    /**
     * Geometry of the table. columnOffsets and rowOffsets hold the start of each column or row
     * plus one trailing end, so each list has one more entry than there are columns or rows.
     */
    private class LayoutState(
        var anchorPos: Int = 0,
        var anchorOffset: Int = 0,
        var dividerStrokeWidth: Int = 0,
        var pendingColumWidths: List<Int> = emptyList(),
        val contentPadding: Rect = Rect(),
        var absoluteOffset: Int = 0
    ) {
        var columnOffsets: List<Int> = emptyList()
        var rowOffsets: List<Int> = emptyList()

        fun getColumnCount() = (columnOffsets.size - 1).coerceAtLeast(0)

        /**
         * Returns the height of span rows starting at index, without the divider after the last
         * one. It is 0 when the range runs past the last offset, as for an incomplete last row.
         * With row heights 40 and 50 and divider 1, rowOffsets are [0, 41, 92] and getRowHeight(0,
         * 2) is 91.
         */
        fun getRowHeight(index: Int, span: Int): Int {
            if (index < 0 || index + span >= rowOffsets.size) {
                return 0
            }
            return rowOffsets[index + span] - rowOffsets[index] - dividerStrokeWidth
        }

        /**
         * Example: widths 100 and 80 with divider 2 give columnOffsets [2, 104, 186].
         * getColumnWidth(0, 1) is 100, and getColumnWidth(0, 2) is 182, which includes the divider
         * between the two columns.
         */
        fun getColumnWidth(index: Int, span: Int): Int {
            if (span == 0) {
                return 0
            }
            return columnOffsets[index + span] - columnOffsets[index] - dividerStrokeWidth
        }

        /**
         * Totals include the trailing divider held in the last offset.
         */
        fun getTotalWidth(): Int {
            return contentPadding.left + contentPadding.right + (columnOffsets.lastOrNull() ?: 0)
        }

        fun getTotalHeight(): Int {
            return contentPadding.top + contentPadding.bottom + (rowOffsets.lastOrNull() ?: 0)
        }
    }

    /**
     * Placeholder cells are attached and positioned with zero width, but they are never measured.
     */
    private fun isMergePlaceHolder(holder: MergeCellHolder): Boolean {
        return holder.getSpanX() < 1 || holder.getSpanY() < 1
    }


    /**
     * Values in effect for the current layout; scrolling and layout read only this state.
     */
    private val layoutState = LayoutState()

    // Negative values and empty lists mark settings that have not been requested yet
    private var pendingLayoutState = LayoutState(anchorPos = -1, anchorOffset = -1)

    /**
     * Takes effect on the next onLayoutChildren, which rebuilds columnOffsets from these widths.
     */
    fun setColumnWidths(widthList: List<Int>) {
        pendingLayoutState.pendingColumWidths = widthList
        requestLayout()
    }

    override fun scrollToPosition(position: Int) {
        scrollToPositionWithOffset(position, 0)
    }

    /**
     * position is used as a column index, and offset is subtracted from that column's start to
     * give the scroll offset.
     */
    fun scrollToPositionWithOffset(position: Int, offset: Int) {
        pendingLayoutState.anchorPos = position
        pendingLayoutState.anchorOffset = offset
        requestLayout()
    }

    fun getScrollOffset(): Int {
        return layoutState.absoluteOffset
    }

    fun setDividerStokeWidth(width: Int) {
        pendingLayoutState.dividerStrokeWidth = width
        requestLayout()
    }

    fun setContentPadding(padding: Rect) {
        pendingLayoutState.contentPadding.set(padding)
        requestLayout()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Clamps the new offset to the scrollable range and shifts attached children by the amount
     * actually moved. It also refreshes the anchor so a later layout keeps this position. The
     * return value is the part of dx that was consumed.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val oldOffset = layoutState.absoluteOffset
        val maxOffset = getMaxScrollOffset()
        layoutState.absoluteOffset = (layoutState.absoluteOffset + dx).coerceIn(0, maxOffset)
        val scrolled = layoutState.absoluteOffset - oldOffset
        if (scrolled != 0) {
            offsetChildrenHorizontal(-scrolled)
            updateScrollPosWithOffset()
        }
        return scrolled
    }

    fun getMaxScrollOffset(): Int {
        return (layoutState.getTotalWidth() - width).coerceAtLeast(0)
    }

    /**
     * Returns the shared tmpPoint, so the caller must read the result before the next call.
     * Example: pos 7 with 3 columns gives x=1, y=2. A negative pos or zero columns gives (-1, -1).
     */
    fun posToCoordinate(pos: Int, columnCount: Int = layoutState.getColumnCount()): Point {
        val point = tmpPoint
        if (pos >= 0 && columnCount > 0) {
            point.x = pos % columnCount
            point.y = pos / columnCount
        } else {
            point.set(-1, -1)
        }
        return point
    }

    private fun coordinateToPos(x: Int, y: Int, columnCount: Int): Int {
        if (x < 0 || x >= columnCount) {
            return -1
        }
        return y * columnCount + x
    }

    /**
     * With auto-measure enabled, once cells exist the measured size is the full table size,
     * padding included.
     */
    override fun setMeasuredDimensionFromChildren(widthSpec: Int, heightSpec: Int) {
        if (childCount == 0) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec)
            return
        }
        mRecyclerView.mTempRect.set(0, 0, layoutState.getTotalWidth(), layoutState.getTotalHeight())
        setMeasuredDimension(mRecyclerView.mTempRect, widthSpec, heightSpec)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.isPreLayout) return
        // Every cell is fetched and added again below, so all attached views are scrapped first.
        detachAndScrapAttachedViews(recycler)

        val recyclerView = mRecyclerView ?: return
        val cellCount = state.itemCount

        if (cellCount == 0) {
            return
        }

        // Settings must be applied before the column count and widths are read.
        updateLayoutStateFromPendingState()
        val columnCount = layoutState.getColumnCount()
        if (columnCount == 0) {
            return
        }

        val rowHeightList = ArrayList<Int>()
        val mergeCellList = ArrayList<RecyclerView.ViewHolder>()

        var rowIndex = 0
        // An incomplete last row ends measuring without recording its height
        rows@ while (rowIndex * columnCount < cellCount) {
            var rowHeight = 0
            for (columnIndex in 0 until columnCount) {
                val cellPos = coordinateToPos(columnIndex, rowIndex, columnCount)
                if (cellPos >= cellCount) {
                    break@rows
                }
                val childView = recycler.getViewForPosition(cellPos)
                val holder = recyclerView.getChildViewHolder(childView)
                // Every cell holder is attached, placeholders included, so that layoutCells can
                // place them.
                if (holder is MergeCellHolder) {
                    addView(childView)
                    if (isMergePlaceHolder(holder)) {
                        continue
                    }
                    val spanX = holder.getSpanX()
                    val spanY = holder.getSpanY()
                    // Single cells decide the row height. Merged cells wait until every row height
                    // is known.
                    if (spanX <= 1 && spanY <= 1) {
                        val width = layoutState.getColumnWidth(columnIndex, 1)
                        measureCell(childView, width)
                        if (rowHeight < childView.measuredHeight) {
                            rowHeight = childView.measuredHeight
                        }
                    } else {
                        mergeCellList.add(holder)
                    }
                }
            }
            rowHeightList.add(rowHeight)
            rowIndex++
        }

        // Merged cells are processed in row-major order, so growth added by one is seen by later
        // ones. Example: spanY 2 over rows of 40 and 50 with divider 1 covers 91. A cell measuring
        // 120 therefore adds 29 to the second row.
        for (holder in mergeCellList) {
            if (holder !is MergeCellHolder) {
                continue
            }
            val cellPos = posToCoordinate(holder.layoutPosition, columnCount)
            val spanX = holder.getSpanX()
            val spanY = holder.getSpanY()
            val width = layoutState.getColumnWidth(cellPos.x, spanX)
            val childView = holder.itemView
            measureCell(childView, width)
            val toIndex = cellPos.y + spanY
            val lastRowIndex = toIndex - 1
            var totalHeight = 0
            for (i in cellPos.y until toIndex) {
                totalHeight += rowHeightList[i]
            }
            totalHeight += layoutState.dividerStrokeWidth * (spanY - 1)
            // Extra height needed by a merged cell goes to its last row
            if (totalHeight < childView.measuredHeight) {
                rowHeightList[lastRowIndex] += childView.measuredHeight - totalHeight
            }
        }

        // Rows start at 0, and each offset adds the row height plus one divider. The final entry
        // is the table height.
        var offsetTop = 0
        val rowOffsets = mutableListOfExpectedSize<Int>(rowHeightList.size + 1)
        for (rowHeight in rowHeightList) {
            rowOffsets.add(offsetTop)
            offsetTop += rowHeight + layoutState.dividerStrokeWidth
        }
        rowOffsets.add(offsetTop)
        layoutState.rowOffsets = rowOffsets
        layoutCells(recyclerView)
    }

    /**
     * Moves each requested setting into layoutState and resets its pending marker, then recomputes
     * absoluteOffset from the anchor.
     */
    private fun updateLayoutStateFromPendingState() {
        if (pendingLayoutState.dividerStrokeWidth >= 0) {
            // When the divider changes without new widths, the current column widths are captured.
            // Each column then keeps its width and only the offsets move.
            if (pendingLayoutState.pendingColumWidths.isEmpty()
                    && layoutState.dividerStrokeWidth != pendingLayoutState.dividerStrokeWidth
            ) {
                pendingLayoutState.pendingColumWidths = List(layoutState.getColumnCount()) { layoutState.getColumnWidth(it, 1) }
            }
            layoutState.dividerStrokeWidth = pendingLayoutState.dividerStrokeWidth
            pendingLayoutState.dividerStrokeWidth = -1
        }
        if (pendingLayoutState.contentPadding.left != 0
                || pendingLayoutState.contentPadding.top != 0
                || pendingLayoutState.contentPadding.right != 0
                || pendingLayoutState.contentPadding.bottom != 0
        ) {
            layoutState.contentPadding.set(pendingLayoutState.contentPadding)
            pendingLayoutState.contentPadding.setEmpty()
        }

        // Column offsets start after a leading divider.
        if (pendingLayoutState.pendingColumWidths.isNotEmpty()) {
            var offsetLeft = layoutState.dividerStrokeWidth
            val columnOffsets = mutableListOfExpectedSize<Int>(pendingLayoutState.pendingColumWidths.size + 1)
            for (columnWidth in pendingLayoutState.pendingColumWidths) {
                columnOffsets.add(offsetLeft)
                offsetLeft += columnWidth + layoutState.dividerStrokeWidth
            }
            columnOffsets.add(offsetLeft)
            layoutState.columnOffsets = columnOffsets
            pendingLayoutState.pendingColumWidths = emptyList()
        }

        // The anchor is a column plus an offset, and absoluteOffset is that column's start minus
        // the offset.
        if (pendingLayoutState.anchorPos >= 0 || pendingLayoutState.anchorOffset >= 0) {
            layoutState.anchorPos = pendingLayoutState.anchorPos
            layoutState.anchorOffset = pendingLayoutState.anchorOffset
            pendingLayoutState.anchorPos = -1
            pendingLayoutState.anchorOffset = -1
        }
        val pos = posToCoordinate(layoutState.anchorPos)
        layoutState.absoluteOffset = getColumnAbsoluteOffset(pos.x) - layoutState.anchorOffset

        // Checked only once the view has a width. An offset beyond the scroll range is logged and
        // clamped to the maximum.
        if (width > 0) {
            val maxOffset = getMaxScrollOffset()
            if (layoutState.absoluteOffset > maxOffset) {
                val element = Thread.currentThread().stackTrace[2]
                val tag = element.fileName + "-" + element.methodName
                if (saveLogForTag(tag)) {
                    enqueueLog(
                        LogLevel.D, tag,
                        "fix offset to maxOffset:${maxOffset}, require offset:${layoutState.absoluteOffset}" +
                                ", pos=${layoutState.anchorPos}, anchorOffset=${layoutState.anchorOffset}"
                    )
                }
                layoutState.absoluteOffset = maxOffset
            }
        }
    }

    /**
     * Width is exact. Height comes from the RecyclerView's height and mode together with the
     * cell's own layout height. The measure call is skipped when shouldMeasureChild reports it
     * isn't needed.
     */
    private fun measureCell(child: View, width: Int) {
        val lp = child.layoutParams as RecyclerView.LayoutParams
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = getChildMeasureSpec(height, heightMode, paddingTop + paddingBottom, lp.height, canScrollVertically())
        if (shouldMeasureChild(child, widthSpec, heightSpec, lp)) {
            child.measure(widthSpec, heightSpec)
        }
    }

    /**
     * Column 0 and unknown columns map to 0, so the left padding and column 0 form one scroll
     * region.
     */
    private fun getColumnAbsoluteOffset(column: Int): Int {
        if (column == 0) {
            return 0
        }
        val columnOffset = layoutState.columnOffsets.getOrNull(column) ?: return 0
        return columnOffset + layoutState.contentPadding.left
    }

    /**
     * Horizontal position is shifted by absoluteOffset, while vertical position is never scrolled.
     * The computed width is also written to the cell's layoutParams, and placeholders get 0.
     */
    private fun layoutCells(recyclerView: RecyclerView) {
        val columnCount = layoutState.getColumnCount()
        val cellCount = childCount

        for (i in 0 until cellCount) {
            val childView = getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(childView)
            if (holder is MergeCellHolder) {
                val position = holder.layoutPosition
                val coordinate = posToCoordinate(position, columnCount)
                val spanX = holder.getSpanX()
                val spanY = holder.getSpanY()
                val width = if (isMergePlaceHolder(holder)) 0 else layoutState.getColumnWidth(coordinate.x, spanX)
                val height = layoutState.getRowHeight(coordinate.y, spanY)
                childView.layoutParams.width = width
                val offsetLeft = layoutState.contentPadding.left + layoutState.columnOffsets[coordinate.x] - layoutState.absoluteOffset
                val offsetTop = layoutState.contentPadding.top + layoutState.rowOffsets[coordinate.y]
                childView.layout(offsetLeft, offsetTop, offsetLeft + width, offsetTop + height)
            }
        }
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }

    /**
     * Derives the anchor from absoluteOffset so that updateLayoutStateFromPendingState gives back
     * the same offset. Example: left padding 10, columnOffsets [2, 104, 186] and absoluteOffset
     * 150. The target 140 falls in column 1, the offset is 104 - 140 = -36, and 104 + 10 + 36
     * restores 150.
     */
    fun updateScrollPosWithOffset() {
        val columnAbsoluteOffset = getColumnAbsoluteOffset(1)
        var pos: Int
        val offset: Int
        // Before column 1 starts, the anchor is column 0 and the offset is the negated scroll.
        if (layoutState.absoluteOffset < columnAbsoluteOffset) {
            pos = 0
            offset = -layoutState.absoluteOffset
        } else {
            val targetOffset = layoutState.absoluteOffset - layoutState.contentPadding.left
            pos = layoutState.columnOffsets.binarySearch(targetOffset)
            if (pos < 0) {
                // The insertion point minus one is the last column whose start lies before the
                // target.
                pos = (pos.inv() - 1).coerceAtMost(layoutState.getColumnCount())
                offset = layoutState.columnOffsets[pos] - targetOffset
            } else {
                offset = 0
            }
        }
        layoutState.anchorPos = pos
        layoutState.anchorOffset = offset
    }

    /**
     * A new state starts at column 0 with no offset.
     */
    override fun initialHorizonScrollState(saveState: Bundle) {
        saveState.putInt("trl_pos", 0)
        saveState.putInt("trl_pos_offset", 0)
    }

    override fun saveHorizonScrollState(saveState: Bundle) {
        saveState.putInt("trl_pos", layoutState.anchorPos)
        saveState.putInt("trl_pos_offset", layoutState.anchorOffset)
    }

    /**
     * Applied on the next layout through the pending anchor.
     */
    override fun restoreHorizonScrollState(saveState: Bundle) {
        scrollToPositionWithOffset(saveState.getInt("trl_pos"), saveState.getInt("trl_pos_offset"))
    }

    private val tmpPoint = Point()


}
