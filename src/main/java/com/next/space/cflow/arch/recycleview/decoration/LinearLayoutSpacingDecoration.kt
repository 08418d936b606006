package com.next.space.cflow.arch.recycleview.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [spacing] pixels between the items of a linear list (below each item but the last, or
 * after it in a horizontal list); nothing before the first or after the last.
 */
class LinearLayoutSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        if (position >= count - 1) return
        val layoutManager = parent.layoutManager as? LinearLayoutManager
        val horizontal = layoutManager?.orientation == RecyclerView.HORIZONTAL
        val reverse = layoutManager?.reverseLayout == true
        when {
            horizontal && reverse -> outRect.left = spacing
            horizontal -> outRect.right = spacing
            reverse -> outRect.top = spacing
            else -> outRect.bottom = spacing
        }
    }
}
