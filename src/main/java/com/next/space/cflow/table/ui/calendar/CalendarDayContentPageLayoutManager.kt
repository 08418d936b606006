/*
 * Lays out timed records in a single day column, mapping each record's start and end within the
 * day to a vertical span and splitting the width into columnCount equal slots. Each layout pass
 * scraps all attached views, then attaches, measures and positions every adapter item, with no
 * scrolling. Placement data comes from DayRecordLayoutParams, which the adapter fills and marks
 * dirty. A child is measured only when that flag, a pending layout request or a width change means
 * its size may differ.
 */
package com.next.space.cflow.table.ui.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.zenrorel.utils.dp
import kotlin.math.max

class CalendarDayContentPageLayoutManager : RecyclerView.LayoutManager() {
    /**
     * Lower bound on a cell's height, so very short records still get a visible cell.
     */
    private val minHeight = 22.dp
    /**
     * Top and bottom inset of the time grid, matching the 5dp position of the first hour line in
     * the decorations.
     */
    private val timeVerticalPadding = 5.dp

    /**
     * Returning false for any other type makes RecyclerView convert the params through
     * generateLayoutParams, so every child carries DayRecordLayoutParams.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = lp is DayRecordLayoutParams

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams =
        DayRecordLayoutParams(c, attrs)

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        DayRecordLayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

    /**
     * Each branch passes the same object under a narrower static type, so Kotlin picks the most
     * specific copy constructor and keeps margins where the source has them.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return when (lp) {
            is RecyclerView.LayoutParams -> DayRecordLayoutParams(lp)
            is ViewGroup.MarginLayoutParams -> DayRecordLayoutParams(lp)
            else -> DayRecordLayoutParams(lp)
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)

        repeat(state.itemCount) {
            val childView = recycler.getViewForPosition(it)
            addView(childView)
            layoutRecord(childView)
        }
    }

    private fun layoutRecord(childView: View) {
        val layoutParams = childView.layoutParams as DayRecordLayoutParams
        // Usable grid height once both insets are removed; day offsets map linearly onto this
        // span.
        val cellHeight = height - timeVerticalPadding * 2
        // Integer division, so width 300 with columnCount 2 gives 150px slots; columnCount must be
        // at least 1.
        val cellWidth = width / layoutParams.columnCount

        val cellX = layoutParams.columnIndex * cellWidth
        // startTime is used as milliseconds from the start of the day, in Long arithmetic that
        // truncates. For example, with cellHeight 960 and a start a quarter of the way through the
        // day, cellY is timeVerticalPadding plus 240.
        val cellY =
            timeVerticalPadding + (layoutParams.startTime * cellHeight / ONE_DAY_MILLIS)

        // Despite its name, this is the cell's bottom edge: the end time's position, pushed down
        // to at least minHeight below the top. In the example, an end 30 minutes later adds only
        // 20px, so minHeight wins whenever it is larger.
        val cellHeightActual = max(
            timeVerticalPadding + (layoutParams.endTime * cellHeight / ONE_DAY_MILLIS),
            cellY + minHeight
        )

        measureChildView(childView, layoutParams, cellWidth, (cellHeightActual - cellY).toInt())

        // Places the child in the full cell rectangle; the call applies the child's margins inside
        // those bounds.
        layoutDecoratedWithMargins(
            childView,
            cellX,
            cellY.toInt(),
            cellX + cellWidth,
            cellHeightActual.toInt()
        )
    }

    private fun measureChildView(
        child: View,
        lp: DayRecordLayoutParams,
        childWidth: Int,
        childHeight: Int
    ) {
        // parentWidth records the width used at the last measure, so a width change also triggers
        // a new measure.
        if (child.isLayoutRequested || lp.dirty || lp.parentWidth != width) {
            lp.parentWidth = width
            lp.dirty = false

            // MATCH_PARENT combined with EXACTLY yields exact specs equal to the cell size minus
            // the margins.
            child.measure(
                getChildMeasureSpec(
                    childWidth,
                    View.MeasureSpec.EXACTLY,
                    lp.leftMargin + lp.rightMargin,
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    false
                ),
                getChildMeasureSpec(
                    childHeight,
                    View.MeasureSpec.EXACTLY,
                    lp.topMargin + lp.bottomMargin,
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    false
                )
            )
        }
    }

    class DayRecordLayoutParams : RecyclerView.LayoutParams {
        constructor(width: Int, height: Int) : super(width, height)
        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs)
        constructor(source: ViewGroup.MarginLayoutParams?) : super(source)
        constructor(source: ViewGroup.LayoutParams?) : super(source)
        constructor(source: RecyclerView.LayoutParams?) : super(source)

        /**
         * Offsets in milliseconds within the day, which layoutRecord maps onto the grid height.
         */
        var startTime: Long = 0L
        var endTime: Long = 0L
        var columnIndex: Int = 0
        var columnCount: Int = 1
        var parentWidth: Int = 0
        /**
         * Starts as true so that a newly created params object is measured on its first layout.
         */
        var dirty = true
    }
}
