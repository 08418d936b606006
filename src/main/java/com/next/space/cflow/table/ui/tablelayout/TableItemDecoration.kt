/*
 * Reserves room for, and draws, dividers (1dp by default) around RecyclerView children.
 * getItemOffsets adds top and bottom offsets, plus a left offset after adapter position 0, and
 * onDrawOver paints lines into those gaps after the children are drawn. Top and bottom lines sit
 * at the RecyclerView's own top and bottom edges and span each child plus the gap to its left;
 * vertical lines fill the gap before each child except the first.
 */
package com.next.space.cflow.table.ui.tablelayout

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp

class TableItemDecoration constructor(
    private val topDivider: Boolean = false,
    private val bottomDivider: Boolean= true,
    private val notDrawLeftDivider: Boolean = false,
    private val dividerWidth: Int = 1.dp
) : RecyclerView.ItemDecoration() {

    private val divider = GradientDrawable().also {
        it.setColorIdInSkin(GradientDrawable::setColor, R.color.divider_color_3)
    }

    /**
     * Leaves the offsets unchanged for views without an adapter position, such as ones being
     * removed; the first item gets no left offset, so no gap precedes it.
     */
    private fun getDividerDecorBounds(pos: Int, rect: Rect) {
        if (pos == RecyclerView.NO_POSITION) {
            return
        }
        if (topDivider) rect.top += dividerWidth
        if (bottomDivider) rect.bottom += dividerWidth
        if (pos > 0) rect.left += dividerWidth
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        getDividerDecorBounds(parent.getChildAdapterPosition(view), outRect)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        with(canvas) {
            save()
            // Keeps the dividers out of the padding when the list clips to it.
            if (parent.clipToPadding) {
                val left = parent.paddingLeft
                val top = parent.paddingTop
                val right = parent.width - parent.paddingRight
                val bottom = parent.height - parent.paddingBottom
                clipRect(left, top, right, bottom)
            }
            val recycleViewHeight = parent.height
            val childCount = parent.childCount
            for (pos in 0 until childCount) {
                val child = parent.getChildAt(pos) ?: continue
                // Zero-sized children draw nothing.
                if (0 == child.height || 0 == child.width) {
                    continue
                }
                val index = parent.getChildAdapterPosition(child)
                if (topDivider) {
                    // Starting at child.left - dividerWidth lets the line also cover the gap to
                    // the left of the child.
                    divider.setBounds(
                        child.left - dividerWidth,
                        0,
                        child.right,
                        dividerWidth
                    )
                    divider.draw(this)
                }
                if (bottomDivider) {
                    divider.setBounds(
                        child.left - dividerWidth,
                        recycleViewHeight - dividerWidth,
                        child.right,
                        recycleViewHeight
                    )
                    divider.draw(this)
                }
                // Vertical line filling the gap that getItemOffsets leaves before every item after
                // the first.
                if (!notDrawLeftDivider && index > 0) {
                    divider.setBounds(
                        child.left - dividerWidth,
                        0,
                        child.left,
                        parent.height
                    )
                    divider.draw(this)
                }
            }
            restore()
        }
    }

}
