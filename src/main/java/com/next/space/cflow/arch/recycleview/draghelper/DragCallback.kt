package com.next.space.cflow.arch.recycleview.draghelper

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Contract for one kind of drag in a RecyclerView: startDrag decides whether to claim the gesture,
 * then the drag and decoration calls follow.
 */
interface DragCallback {
    /**
     * Returns true to claim the drag; false lets another callback try.
     */
    fun startDrag(view: RecyclerView, event: MotionEvent): Boolean
    fun onDragStart(event: MotionEvent)
    fun onDragMove(event: MotionEvent)
    fun onDragEnd(event: MotionEvent)
    fun onDragCancel()
    fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
    fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State)
    fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State)
}
