package com.zenrorel.view.recyclerview.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid that fits as many columns of at least [columnWidth] px as the list's width holds
 * (one at least), recounted whenever that width changes.
 */
open class AutoFitGridLayoutManager(context: Context?, columnWidth: Int) :
    GridLayoutManager(context, 1) {

    var columnWidth: Int = columnWidth
        set(value) {
            if (value > 0 && value != field) {
                field = value
                columnWidthChanged = true
            }
        }

    private var columnWidthChanged = true
    private var lastWidth = 0
    private var lastHeight = 0

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val width = width
        val height = height
        if (columnWidth > 0 && width > 0 &&
            (columnWidthChanged || lastWidth != width || lastHeight != height)
        ) {
            val totalSpace = if (orientation == RecyclerView.VERTICAL) {
                width - paddingRight - paddingLeft
            } else {
                height - paddingTop - paddingBottom
            }
            spanCount = maxOf(1, totalSpace / columnWidth)
            columnWidthChanged = false
            lastWidth = width
            lastHeight = height
        }
        super.onLayoutChildren(recycler, state)
    }
}
