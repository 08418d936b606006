package com.next.space.cflow.arch.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.utils.lcm
import com.zenrorel.utils.ScreenUtils
import kotlin.math.max

/**
 * GridLayoutManager that overrides the onLayoutChildren() method to check if the number
 * of columns that fit by width changed and the spanCount needs to be updated.
 */
open class AutoFitGrid2LayoutManager (
    context: Context,
    private val firstColumnWidth: Int,
    private val secondColumnWidth: Int,
    private var minColumnCount:Int = 1
)  : GridLayoutManager(context, /* spanCount = */ 1) {
    var firstColumn = 1
    var secondColumn = 1

    var isAutoFitSpan:Boolean? = true

    init {
        autoFitSpan()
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

        // Before measurement the width is zero, so the fit is skipped and retried on the next
        // layout.
        if (availableWidth > 0) {
            //Get the spanCount for any given width and interval
            firstColumn = ScreenUtils.spanCount(availableWidth, firstColumnWidth)
            secondColumn = ScreenUtils.spanCount(availableWidth, secondColumnWidth)

            // The span count is the least common multiple of both column counts, so both layouts
            // divide it evenly; for example 2 and 3 columns give 6 spans.
            spanCount = max(lcm(firstColumn, secondColumn),minColumnCount)
            // After one successful fit, later layouts keep this span count until isAutoFitSpan is
            // set back to true or null.
            isAutoFitSpan = false
        }
    }

}
