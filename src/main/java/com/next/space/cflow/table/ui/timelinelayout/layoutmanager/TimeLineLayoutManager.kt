/*
 * Lays out RecyclerView items in one row, setting each item's left edge to the pixel offset of its
 * start time minus the current scroll offset. Time unit, layout width, scroll offset and pending
 * scroll live behind the interface delegated to coordinateProxy. Scroll requests are stored as a
 * pending scroll and applied at the next layout, while finger scrolling moves the offset and then
 * rebuilds the row.
 */
package com.next.space.cflow.table.ui.timelinelayout.layoutmanager

import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class TimeLineLayoutManager(
    private val coordinateProxy: TimeCoordinateLayoutManagerProxy = TimeCoordinateLayoutManagerProxy()
) :
    RecyclerView.LayoutManager(),
    ITimeCoordinateLayoutCompose by coordinateProxy {

    private var recyclerView: RecyclerView? = null

    init {
        // Scrolls started by the proxy go through the same pending-scroll-and-relayout path as
        // outside calls to scrollToTime.
        coordinateProxy.setTimeCoordinateScrollCallback {
            time, align -> scrollToTime(time, align)
        }
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled() = true

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        // A null new adapter leaves the previously set time unit and width in place.
        newAdapter?.let { coordinateProxy.setTimeUnitAndWidthFromTimeUnitInfoProvider(it) }
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        view?.adapter?.let { coordinateProxy.setTimeUnitAndWidthFromTimeUnitInfoProvider(it) }
        // onLayoutTimeItem needs this to look up view holders; while it is null, layout returns
        // before touching any view.
        this.recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        this.recyclerView = null
    }

    override fun scrollToTime(time: Long, align: ITimeCoordinateLayoutManager.TimeAlign) {
        // The scroll is not applied here; onLayoutTimeItem consumes it before it reads the offset.
        setPendingScroll(time, align)
        requestLayout()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {

        setTimeLayoutWidthInPx(width)

        onLayoutTimeItem(recycler, state)
    }

    override fun canScrollHorizontally() = true

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val result = horizonScrollBy(dx)

        // Every child is rebuilt at the new offset rather than shifted by dx.
        onLayoutTimeItem(recycler, state)

        return result
    }

    private fun onLayoutTimeItem(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val recyclerView = this.recyclerView ?: return
        // Each pass scraps all children and re-adds every position, so off-screen items are laid
        // out too.
        detachAndScrapAttachedViews(recycler)
        consumePendingScroll()

        val offset = getCurrentOffset()

        val itemCount = state.itemCount

        for (i in 0 until itemCount) {
            val v = recycler.getViewForPosition(i)

            val holder = recyclerView.getChildViewHolder(v)
            if (holder !is TimeLineItem) {
                recycler.recycleView(v)
                continue
            }

            addView(v)
            measureChildWithMargins(v, 0, 0)

            // With a start time that maps to 1200 px and an offset of 1000, the item's left edge
            // is at 200.
            val left = (this.timeToOffset(holder.startTime) - offset).toInt()

            val decoratedMeasuredHeight = getDecoratedMeasuredHeight(v)
            val verticalMargins = v.layoutParams.let {
                it as ViewGroup.MarginLayoutParams
                it.topMargin + it.bottomMargin
            }

            val height = decoratedMeasuredHeight + verticalMargins
            val paddingTop = paddingTop

            layoutDecoratedWithMargins(
                v,
                left,
                paddingTop,
                left + getDecoratedMeasuredWidth(v),
                paddingTop + height
            )
        }
    }

    interface TimeLineItem {
        val startTime: Long
        val endTime: Long
    }
}
