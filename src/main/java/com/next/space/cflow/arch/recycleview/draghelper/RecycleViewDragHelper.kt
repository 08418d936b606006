package com.next.space.cflow.arch.recycleview.draghelper

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.recycleview.ChildOnItemTouchListener
import com.next.space.cflow.arch.recycleview.rootOnItemTouchListener
import kotlin.math.abs

/**
 * Starts a drag when a finger rests on the list for [DRAG_CHECK_TIME_DEFAULT] ms (plus
 * [checkTimeOffset]) without moving, and then feeds the gesture to [callback] (which decides
 * whether to claim it, moves the shadow and drops) until the finger lifts. The callback also
 * draws through the list's item decorations.
 */
class RecycleViewDragHelper(
    private val callback: DragCallback,
    private val checkTimeOffset: Long = 0L,
) {
    private var recyclerView: RecyclerView? = null
    private var touchSlop = 0

    /**
     * The down event of the current gesture, kept until the long press is decided.
     */
    private var downEvent: MotionEvent? = null
    private var dragging = false

    private val longPressCheck = Runnable {
        val rv = recyclerView ?: return@Runnable
        val down = downEvent ?: return@Runnable
        if (callback.startDrag(rv, down)) {
            dragging = true
            rv.parent?.requestDisallowInterceptTouchEvent(true)
            callback.onDragStart(down)
            rv.invalidate()
        }
    }

    private val touchListener = object : ChildOnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            track(rv, e)
            return dragging
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            if (!dragging) {
                track(rv, e)
                return
            }
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> callback.onDragMove(e)
                MotionEvent.ACTION_UP -> finish(rv) { callback.onDragEnd(e) }
                MotionEvent.ACTION_CANCEL -> finish(rv) { callback.onDragCancel() }
            }
        }

        override fun auditionEvent(rv: RecyclerView, e: MotionEvent) {
            track(rv, e)
        }

        override fun onOthersInterceptingTouchEvent(rv: RecyclerView, e: MotionEvent) {
            cancelCheck(rv)
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // A child (a scrolling cell, a text selection) took the gesture: no drag starts from
            // it.
            if (disallowIntercept && !dragging) recyclerView?.let { cancelCheck(it) }
        }
    }

    private val decoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            callback.getItemOffsets(outRect, view, parent, state)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            callback.onDraw(c, parent, state)
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            callback.onDrawOver(c, parent, state)
        }
    }

    /**
     * Watches [recyclerView] for drags; attaching to another list detaches from the first.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        val old = this.recyclerView
        if (old === recyclerView) return
        if (old != null) {
            cancelCheck(old)
            old.rootOnItemTouchListener.removeChildListener(touchListener)
            old.removeItemDecoration(decoration)
        }
        this.recyclerView = recyclerView
        if (recyclerView != null) {
            touchSlop = ViewConfiguration.get(recyclerView.context).scaledTouchSlop
            recyclerView.rootOnItemTouchListener.addChildListener(touchListener)
            recyclerView.addItemDecoration(decoration)
        }
    }

    private fun track(rv: RecyclerView, e: MotionEvent) {
        if (dragging) return
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cancelCheck(rv)
                downEvent = MotionEvent.obtain(e)
                rv.postDelayed(longPressCheck, (DRAG_CHECK_TIME_DEFAULT + checkTimeOffset).coerceAtLeast(0L))
            }

            MotionEvent.ACTION_MOVE -> {
                val down = downEvent ?: return
                if (abs(e.x - down.x) > touchSlop || abs(e.y - down.y) > touchSlop) {
                    cancelCheck(rv)
                }
            }

            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> cancelCheck(rv)
        }
    }

    private fun cancelCheck(rv: RecyclerView) {
        rv.removeCallbacks(longPressCheck)
        downEvent?.recycle()
        downEvent = null
    }

    private inline fun finish(rv: RecyclerView, end: () -> Unit) {
        dragging = false
        cancelCheck(rv)
        end()
        rv.invalidate()
    }

    companion object {
        /**
         * How long a finger must rest before a drag starts, in ms (the platform's long press).
         */
        const val DRAG_CHECK_TIME_DEFAULT = 500L
    }
}
