/*
 * Adds spacing around the whole list, not between items, for a RecyclerView laid out by a
 * LinearLayoutManager. Only the items at the two ends get extra offset along the scroll axis, and
 * every item gets the cross-axis padding. In vertical lists the first item gets the top padding
 * and the last item gets the bottom padding. Horizontal lists swap these roles, so the first item
 * gets left padding and the last gets right. Any other layout manager gets no offsets.
 */
package com.next.space.cflow.arch.recycleview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 用来给 LinearLayoutManager 上下添加 内容间隔
 */
open class LinearLayoutContentPaddingItemDecoration(
    private val paddingLeft: Int = 0,
    private val paddingTop: Int = 0,
    private val paddingRight: Int = 0,
    private val paddingBottom: Int = 0,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // A GridLayoutManager also passes this check, because it extends LinearLayoutManager.
        val layoutManager = parent.layoutManager as? LinearLayoutManager
        if (layoutManager == null) {
            return
        }

        // A view with no adapter position yields -1, which never matches the first-item check.
        val position = parent.getChildAdapterPosition(view)

        if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            if (position == 0) {
                outRect.top = paddingTop
            }

            outRect.left = paddingLeft
            outRect.right = paddingRight

            val adapter = parent.adapter
            // Example: with 5 items, position 4 gets the bottom padding because 5 == 4 + 1.
            if (adapter != null &&
                adapter.itemCount == (position + 1)
            ) {
                outRect.bottom = paddingBottom
            }
        } else {
            if (position == 0) {
                outRect.left = paddingLeft
            }

            outRect.top = paddingTop
            outRect.bottom = paddingBottom

            val adapter = parent.adapter
            if (adapter != null &&
                adapter.itemCount == (position + 1)
            ) {
                outRect.right = paddingRight
            }
        }
    }
}
