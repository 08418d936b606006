/*
 * Adds tap-driven multi-selection of blocks to a RecyclerView and paints it. A gesture detector,
 * fed through the recycler's root item-touch listener, turns single taps into toggles on the
 * adapter's shared MultiSelection; this happens while something is already selected, or when the
 * tap was held past the long-press delay. Each change to that selection invalidates the recycler
 * so onDrawOver repaints. Drawing makes two passes over the attached children: first a mask over
 * each selected top-level block, then a selection icon on every individually selectable block.
 */
package com.next.space.cflow.editor.ui.widget

import android.graphics.Canvas
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.recycleview.ChildOnItemTouchListener
import com.next.space.cflow.arch.recycleview.rootOnItemTouchListener
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.operation.MultiSelection
import com.next.space.cflow.editor.ui.operation.getSelectableTop
import com.next.space.cflow.editor.ui.operation.isIndividualSelectable
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import io.reactivex.rxjava3.core.Observable

class MultiSelectDecoration(
    recyclerView: RecyclerView, var adapter: BlockAdapter, var pageId: String
) : RecyclerView.ItemDecoration() {
    /**
     * This is the adapter's own instance, so adds and removes made here are seen by the adapter
     * and by anything else holding it.
     */
    private val selection: MultiSelection
    private val painter: BlockMaskPainter
    private val selectionDetector: GestureDetectorCompat
    val selectionModeChanges: Observable<Boolean>

    val inSelectionMode: Boolean
        get() = selection.selected.isNotEmpty()

    init {
        selection = adapter.selection
        painter = BlockMaskPainter(recyclerView.context)
        // Maps each change to whether anything is selected and drops repeats, so adding a second
        // block emits nothing and only entering or leaving selection mode is reported.
        selectionModeChanges = selection.changes.map { inSelectionMode }.distinctUntilChanged()

        selectionDetector = GestureDetectorCompat(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                // Returning true while selecting consumes the double-tap so the blocks underneath
                // do not react to it.
                return inSelectionMode
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return inSelectionMode
            }

            // down
            private var downTime: Long = 0

            override fun onDown(e: MotionEvent): Boolean {
                // Recorded for isLongPressNow, because the detector's own long-press handling is
                // disabled.
                downTime = System.currentTimeMillis()
                if (inSelectionMode) {
                    // If any block is selected, prevent interception of this event by others.
                    val parent = recyclerView.parent
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                return super.onDown(e)
            }

            private fun isLongPressNow(): Boolean {
                // Long press is measured by hand. For example, with a 100 ms tap timeout and a 400
                // ms long-press timeout, an up event 500 ms or more after down counts as a long
                // press.
                return System.currentTimeMillis() - downTime >=
                    ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()
            }

            // tap
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val longPressNow = isLongPressNow()
                if (!inSelectionMode && !longPressNow) {
                    // Not selecting and not a long press: let the tap pass through.
                    return false
                }

                // With a LinearLayoutManager the hit test uses the horizontal centre, so a tap in
                // the margin beside a block still finds its row.
                val child = if (recyclerView.layoutManager is LinearLayoutManager) recyclerView.findChildViewUnder(
                    (recyclerView.width / 2).toFloat(), e.y
                )
                else recyclerView.findChildViewUnder(e.x, e.y)
                child?.let {
                    val holder = recyclerView.getChildViewHolder(it)

                    // A long press on a focused block is left to the block itself.
                    if (!inSelectionMode && longPressNow && holder.itemView.hasFocus()) {
                        return false
                    }

                    // Reached while selecting, or when a long press on an unfocused block starts
                    // the selection.
                    onViewHolderTaped(holder)
                }
                // Consumes the tap even when no child lies under it.
                return true
            }
        })
        // With built-in long press off, the detector still calls onSingleTapUp after a long hold
        // that stays in the tap region.
        selectionDetector.setIsLongpressEnabled(false)

        // Both calls are needed. invalidateItemDecorations marks decoration offsets dirty, while
        // invalidate schedules the redraw that runs onDrawOver.
        selection.changes.subscribe {
            recyclerView.invalidateItemDecorations()
            recyclerView.invalidate()
        }

        recyclerView.rootOnItemTouchListener.addChildListener(object : ChildOnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Intercepts whenever the detector consumes the event, for example taps while
                // selecting, so child views don't receive them.
                return this@MultiSelectDecoration.selectionDetector.onTouchEvent(e)
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                this@MultiSelectDecoration.selectionDetector.onTouchEvent(e)
            }

            override fun auditionEvent(rv: RecyclerView, e: MotionEvent) {
                onTouchEvent(rv, e)
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                // do nth.
            }
        })
    }

    private fun onViewHolderTaped(holderTaped: RecyclerView.ViewHolder) {
        // Positions are relative to this adapter's data, so holders bound by another adapter are
        // ignored.
        if (holderTaped.getBindingAdapter() != adapter) return
        val position = holderTaped.getBindingAdapterPosition()
        val blocks = adapter.getData()
        if (position < 0 || position >= blocks.size) return

        // Tapping a nested block toggles its selectable top ancestor instead. If there is none,
        // the tap does nothing.
        val blockTaped = blocks.getSelectableTop(position) ?: return

        if (!selection.selected.containsKey(blockTaped.block.uuid)) {
            // Adding requires an editable mode, but removal works in any mode.
            if (adapter.editorMode.isEditable()) selection.add(blockTaped)
        } else {
            selection.remove(blockTaped)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val selectedIds = selection.selected.keys
        if (selectedIds.isEmpty()) return
        val blocks = adapter.getData()

        // Consecutive children under the same selected ancestor share one mask. For example,
        // children A1 and A2 under selected A produce a single mask drawn from A1. An unselected
        // child resets this, so A would be masked again if it reappeared after it.
        var lastMaskedBlock: String? = null
        (0..<parent.childCount).forEach { i ->
            val holder = parent.getChildViewHolder(parent.getChildAt(i))
            (holder as? BaseEditorBlockViewHolder)?.let {
                if (it.getBindingAdapter() !== adapter) return@forEach

                // getOrNull absorbs a negative (unbound) position. The result is the outermost
                // selected ancestor, or the block itself, together with its index.
                val blockPair = blocks.getOrNull(it.getBindingAdapterPosition())?.let { block ->
                    blocks.getSelectedTop(block, it.getBindingAdapterPosition(), selectedIds)
                }
                if (blockPair != null) {
                    val (block, blockIndex) = blockPair
                    if (lastMaskedBlock != block.block.uuid) {
                        // The painter may return a different holder to anchor the mask; if that is
                        // not a block holder, the current one is used.
                        val holderTop = painter.replaceViewHolder(parent, holder)
                        painter.drawMaskOnBlock(
                            c, parent, adapter, blockIndex, (holderTop as? BaseEditorBlockViewHolder) ?: it,
                            painter.defaultMaskConfig
                        )
                        lastMaskedBlock = block.block.uuid
                    }
                } else {
                    lastMaskedBlock = null
                }
            }
        }

        (0..<parent.childCount).forEach { i ->
            val viewHolder = parent.getChildViewHolder(parent.getChildAt(i))
            (viewHolder as? BaseEditorBlockViewHolder)?.let { holder ->
                if (holder.getBindingAdapter() !== adapter) return@forEach

                val count = blocks.size
                val position = holder.getBindingAdapterPosition()
                if (position < 0 || position >= count) return@forEach

                // The icon is drawn on every selectable block, and its state reflects whether that
                // block's id is in the selected set.
                if (blocks.get(holder.getBindingAdapterPosition()).isIndividualSelectable()) {
                    val blockId = blocks.get(holder.getBindingAdapterPosition()).block.uuid
                    painter.drawSelectionIcon(
                        c, parent, viewHolder, selectedIds.contains(blockId)
                    )
                }
            }
        }
    }
}
