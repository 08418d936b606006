package com.next.space.cflow.arch.recycleview.draghelper

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Combines several drag callbacks. Only one of them, the first to claim a drag, receives events
 * and drawing calls until that drag ends or is cancelled.
 */
open class ConcatDragCallback(private vararg val callbackList: DragCallback) : DragCallback {

    private var curSelectedCallback: DragCallback? = null

    override fun startDrag(view: RecyclerView, event: MotionEvent): Boolean {
        // Order matters: callbacks are asked in the order they were passed, and the first to
        // return true wins. Later ones are not asked.
        for (callback in callbackList) {
            if (callback.startDrag(view, event)) {
                curSelectedCallback = callback
                return true
            }
        }
        return false
    }

    override fun onDragStart(event: MotionEvent) {
        curSelectedCallback?.onDragStart(event)
    }

    override fun onDragMove(event: MotionEvent) {
        curSelectedCallback?.onDragMove(event)
    }

    override fun onDragEnd(event: MotionEvent) {
        curSelectedCallback?.onDragEnd(event)
        // Cleared after forwarding so the next startDrag picks afresh. Calls made with no drag
        // claimed do nothing.
        curSelectedCallback = null
    }

    override fun onDragCancel() {
        curSelectedCallback?.onDragCancel()
        curSelectedCallback = null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        curSelectedCallback?.getItemOffsets(outRect, view, parent, state)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        curSelectedCallback?.onDraw(c, parent, state)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        curSelectedCallback?.onDrawOver(c, parent, state)
    }
}
