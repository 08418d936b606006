package com.next.space.cflow.arch.widget

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.layoutmanager.SmoothLinearScroller
import kotlin.math.max

/**
 * GridLayoutManager that overrides the onLayoutChildren() method to check if the number
 * of columns that fit by width changed and the spanCount needs to be updated.
 */
open class AutoFitGridLayoutManager (
    context: Context,
    expectedColumnWidth: Int,
    var minColumnCount:Int = 1
)  : SmoothGridLayoutManager(context,1,SmoothLinearScroller.SNAP.SNAP_TO_START, getDp(50)) {
    /**
     * column width that app is expecting.
     */
    private var expectedColumnWidth = 0


    /**
     * set expected column width
     * @param value expected column width in pixel.
     */
    private fun setExpectedColumnWidth(value: Int) {
        if (expectedColumnWidth != value) {
            expectedColumnWidth = value
            // if view is already attached to window, then re-calculate spanCount.
            autoFitSpan()
        }
    }

    /**
     * Never set to false in this class, so every layout pass recalculates the span count.
     */
    var isAutoFitSpan:Boolean? = true

    init {
        // The property still holds zero here and the argument is never assigned to it, so this
        // call changes nothing and leaves the span count at one until layout.
        setExpectedColumnWidth(expectedColumnWidth)
    }

    /**
     * When LayoutManager needs to  re-layout child views, it calls this method.
     * See if we should re-calculate the span count and then call super.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if(isAutoFitSpan != false){
            autoFitSpan()
        }
        super.onLayoutChildren(recycler, state)
    }


    fun autoFitSpan() {
        val totalWidth: Int
        val padding: Int

        if (orientation == RecyclerView.VERTICAL) {
            totalWidth = width
            padding = paddingStart + paddingEnd
        } else {
            totalWidth = height
            padding = paddingTop + paddingBottom
        }

        val availableWidth = totalWidth - padding

        // A zero or negative width, as before measurement, keeps the current span count.
        if (availableWidth > 0) {
            //Get the spanCount for any given width and interval
            val newSpanCount = max(ScreenUtils.spanCount(availableWidth, expectedColumnWidth),minColumnCount)
            spanCount = newSpanCount
        }
    }

}
