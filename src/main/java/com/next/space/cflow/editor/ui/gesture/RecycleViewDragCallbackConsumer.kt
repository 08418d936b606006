/*
 * Turns the start of a drag into a plain callback. startDragViewHolder passes the recycler view,
 * holder and touch event to onStartDrag, then returns an empty range, so the base drag helper
 * moves nothing itself.
 */
package com.next.space.cflow.editor.ui.gesture

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import kotlin.ranges.IntRange

open class RecycleViewDragCallbackConsumer(
    val onStartDrag: (RecyclerView, ViewHolder, MotionEvent) -> Unit = { _, _, _ -> }
) : SimpleDragCallback(){
    override fun startDragViewHolder(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        event: MotionEvent
    ): IntRange {
        onStartDrag(recyclerView, viewHolder, event)
        return IntRange.EMPTY
    }
}
