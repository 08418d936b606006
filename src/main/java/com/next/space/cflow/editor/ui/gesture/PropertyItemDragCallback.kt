/*
 * Lets a property list be reordered by drag, but only for BasePropertyViewHolder rows and only
 * while the adapter reports the table schema as editable. Each drop is reported through
 * onDropSort. startDragViewHolder saves the gap between the holder's binding-adapter and absolute
 * positions in posOffset, and onDrop later adds that gap to both positions, so it depends on a
 * drag having started first. The drag shadow and drop line are both inset 24dp from each side and
 * adjusted for negative item margins.
 */
package com.next.space.cflow.editor.ui.gesture

import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.table.ui.holder.BasePropertyViewHolder
import com.zenrorel.utils.dp
import kotlin.ranges.IntRange

class PropertyItemDragCallback(
    private val propertyAdapter: PropertyAdapter,
    private val onDropSort: (selectedPos: Int, dropPos: Int) -> Unit,
) : SimpleDragCallback() {

    private val marginHorizontal = 24.dp

    /**
     * Set when a drag starts and reused by onDrop; for example, binding position 3 and absolute
     * position 5 give -2.
     */
    private var posOffset: Int = 0

    override fun startDragViewHolder(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        event: MotionEvent
    ): IntRange {
        // Checked before the holder type, so a schema that is not editable blocks every row and
        // leaves posOffset unchanged.
        if (!propertyAdapter.isTableSchemaEditable()) return IntRange.EMPTY
        if (viewHolder is BasePropertyViewHolder) {
            posOffset = viewHolder.bindingAdapterPosition - viewHolder.absoluteAdapterPosition
            return super.startDragViewHolder(recyclerView, viewHolder, event)
        }
        return IntRange.EMPTY  // no dragging
    }

    override fun clipDragShadow(
        recyclerView: RecyclerView,
        holders: List<RecyclerView.ViewHolder>,
        curHolder: RecyclerView.ViewHolder,
        clipShadowBounds: Rect
    ) {
        clipShadowBounds.inset(marginHorizontal, 0)
        // A negative top margin makes the row overlap the one above it. Subtracting that margin
        // moves the clip top down by the overlap (a margin of -4 moves it 4 px), and the bottom
        // check below does the same upward.
        if ((curHolder.itemView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0 < 0) {
            clipShadowBounds.top -= (curHolder.itemView.layoutParams as? MarginLayoutParams)?.topMargin
                ?: 0
        }
        if ((curHolder.itemView.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0 < 0) {
            clipShadowBounds.bottom += (curHolder.itemView.layoutParams as? MarginLayoutParams)?.bottomMargin
                ?: 0
        }
    }

    override fun canDropOver(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        shadowX: Int
    ): Int {
        // Rows of any other holder type get 0 instead of the base result.
        if (viewHolder !is BasePropertyViewHolder) return 0
        return super.canDropOver(recyclerView, viewHolder, shadowX)
    }

    override fun fixDropLineBounds(
        parent: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        bounds: RectF
    ) {
        bounds.inset(marginHorizontal.toFloat(), 0f)
        with(viewHolder.itemView) {
            // A line whose top equals the item's y is treated as its top edge, and any other line
            // as its bottom edge. Either is moved into the item by the size of that edge's
            // negative margin.
            if (bounds.top == y) {
                if ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0 < 0) {
                    bounds.offset(0f, -((layoutParams as? MarginLayoutParams)?.topMargin ?: 0).toFloat())
                }
            } else {
                if ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0 < 0) {
                    bounds.offset(0f, ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0).toFloat())
                }
            }
        }
    }

    override fun onDrop(
        selectedPosRange: IntRange,
        selectedPos: Int,
        dropPos: Int,
        dropTargetShadowX: Int
    ) {
        // With a posOffset of -2, a move from absolute position 5 to 7 is reported as 3 to 5.
        onDropSort(selectedPos + posOffset, dropPos + posOffset)
    }
}
