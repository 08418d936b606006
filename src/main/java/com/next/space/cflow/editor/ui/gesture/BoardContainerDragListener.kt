/*
 * Limits drag-and-drop on a board RecyclerView to block drags: a drag is accepted only when it is
 * a block drag whose local state is a BlockDragInfo. While such a drag runs, the
 * BoardLayoutManager's temporary horizontal scrolling is turned on, and it is turned off again
 * when the drag ends. Drop anchors from the base helper are further limited to pointer positions
 * inside the target item's horizontal span.
 */
package com.next.space.cflow.editor.ui.gesture

import android.view.DragEvent

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.table.ui.boardlayout.BoardLayoutManager

class BoardContainerDragListener(recyclerView: RecyclerView) : RecycleViewDragListenerHelper(
    recyclerView,
    enableAnchors = ENABLE_RECYCLE_ITEM_ANCHORS
) {


    companion object {
        private val ENABLE_RECYCLE_ITEM_ANCHORS =
            arrayOf(ViewDropAnchor.TOP, ViewDropAnchor.CENTER, ViewDropAnchor.BOTTOM)
    }

    override fun onDragStart(event: DragEvent): Boolean {
        val enable = event.isBlockDrag() && event.localState is BlockDragInfo
        if (enable) {
            (recyclerView.layoutManager as? BoardLayoutManager)?.tmpEnableHorizonScroll = true
        }
        return enable

    }

    override fun canDropOver(
        event: DragEvent,
        holder: RecycleViewDraggableViewHolder,
    ): ViewDropAnchor {
        var reallyCan = super.canDropOver(event, holder)
        if (reallyCan != ViewDropAnchor.NONE) {
            holder as RecyclerView.ViewHolder
            val targetItemView = holder.itemView  //target item , not source item
            reallyCan = when {
                // Only horizontal bounds are checked: with the target at x=100 and width 200, a
                // pointer at x=250 keeps the base anchor, while x=320 gets NONE.
                event.x >= targetItemView.x && event.x <= (targetItemView.x + targetItemView.width) -> {
                    reallyCan
                }
                else -> ViewDropAnchor.NONE
            }
        }
        return reallyCan
    }

    override fun onDrop(event: DragEvent): Boolean {
        super.onDrop(event)
        // Reports the drop as handled whatever the base onDrop returned.
        return true
    }

    override fun onDragEnd(event: DragEvent) {
        super.onDragEnd(event)
        (recyclerView.layoutManager as? BoardLayoutManager)?.tmpEnableHorizonScroll = false

    }


}
