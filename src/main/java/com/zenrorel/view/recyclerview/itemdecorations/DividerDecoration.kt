package com.zenrorel.view.recyclerview.itemdecorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of [size] px and [color] after every item but the last, across the list's
 * orientation (a line under each row of a vertical list, beside each column of a horizontal one).
 */
open class DividerDecoration(
    context: Context,
    color: Int,
    private val size: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    private fun isVertical(parent: RecyclerView): Boolean {
        val lm = parent.layoutManager
        return lm !is LinearLayoutManager || lm.orientation == RecyclerView.VERTICAL
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position == RecyclerView.NO_POSITION || position >= count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else if (isVertical(parent)) {
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, size, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (paint.color == 0 || size <= 0) {
            return
        }
        val vertical = isVertical(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            if (vertical) {
                val top = child.bottom.toFloat() + child.translationY
                c.drawRect(
                    parent.paddingLeft.toFloat(), top,
                    (parent.width - parent.paddingRight).toFloat(), top + size, paint
                )
            } else {
                val left = child.right.toFloat() + child.translationX
                c.drawRect(
                    left, parent.paddingTop.toFloat(),
                    left + size, (parent.height - parent.paddingBottom).toFloat(), paint
                )
            }
        }
    }
}
