package com.next.space.cflow.user.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class ClippedDividerItemDecoration(
    context: Context?,
    orientation: Int,
    private val clipBottom: Int
) : DividerItemDecoration(context, orientation) {

    var bounds = Rect()

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Shrinking the clip by clipBottom keeps dividers from drawing in the bottom strip, e.g.
        // 48 px at the list's end; the clip is restored once the dividers are drawn.
        val saveCount = c.save()
        c.getClipBounds(bounds)
        bounds.bottom -= clipBottom // 减去底部偏移量
        c.clipRect(bounds)
        super.onDraw(c, parent, state)
        c.restoreToCount(saveCount)
    }
}
