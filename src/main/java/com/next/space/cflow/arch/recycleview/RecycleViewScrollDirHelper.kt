/*
 * Tracks which axis the current drag is committed to, so nested RecyclerViews do not fight over
 * direction. Events reach it through the view's shared RootOnItemTouchListener, either as
 * intercept calls or as auditionEvent calls while another child owns the gesture; both paths feed
 * one gesture detector. On a down event both flags become false. The first scroll then picks the
 * dominant axis, sets that flag and restarts nested scrolling on that axis. The flags return to
 * true when another child intercepts, when the gesture ends with the list idle, or when scrolling
 * turns idle. Call destroy() to detach both listeners.
 */
package com.next.space.cflow.arch.recycleview

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 为了解决recyclerview 在嵌套的时候 滑动方向冲突的问题
 */
class RecycleViewScrollDirHelper constructor(
    val recyclerView: RecyclerView
) {
    /**
     * True means scrolling on this axis is allowed. Other code can read it, but only the listeners
     * below change it.
     */
    var verticalCanScroll: Boolean = true
        private set

    var horizontalCanScroll: Boolean = true
        private set

    /**
     * Lazy, so the detector is built with the view's context on the first event it receives.
     */
    private val gestureDetector: GestureDetectorCompat by lazy {
        GestureDetectorCompat(
            recyclerView.context,
            object : GestureDetector.SimpleOnGestureListener() {

                // Set on every down event, so only the first onScroll of a gesture chooses the
                // axis.
                var firstScrollAfterDown = false

                override fun onDown(e: MotionEvent): Boolean {
                    verticalCanScroll = false
                    horizontalCanScroll = false
                    firstScrollAfterDown = true
                    return super.onDown(e)
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    if (firstScrollAfterDown) {
                        firstScrollAfterDown = false
                        // Example: distanceX 12 and distanceY 5 picks horizontal. Equal magnitudes
                        // pick vertical.
                        horizontalCanScroll = abs(distanceX) > abs(distanceY)
                        verticalCanScroll = !horizontalCanScroll

                        if (horizontalCanScroll) {
                            // Stopping first ends any nested scroll that is already running, so
                            // the new one is started on the chosen axis only.
                            recyclerView.stopNestedScroll()
                            recyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL)
                        } else {
                            recyclerView.stopNestedScroll()
                            recyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                        }

                    }

                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
            }).apply {
            // With long press off, a finger held still before moving still produces onScroll
            // callbacks.
            setIsLongpressEnabled(false)
        }
    }

    private val touchListener = object : RecyclerView.SimpleOnItemTouchListener(),
        ChildOnItemTouchListener {

        // Another child took the gesture, so this helper stops restricting either axis.
        override fun onOthersInterceptingTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ) {
            verticalCanScroll = true
            horizontalCanScroll = true
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(e)
            when (e.actionMasked) {
                // A gesture that scrolled keeps its axis through the fling; the idle scroll state
                // frees it then.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    verticalCanScroll = true
                    horizontalCanScroll = true
                }
            }
            // Never intercepts; it only observes events.
            return false
        }

        // Receives events while another child owns the gesture, which keeps the detector's down
        // and scroll state in step.
        override fun auditionEvent(rv: RecyclerView, e: MotionEvent) {
            gestureDetector.onTouchEvent(e)
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            super.onTouchEvent(rv, e)
            when (e.actionMasked) {
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    verticalCanScroll = true
                    horizontalCanScroll = true
                }
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Frees both axes once a fling or drag has fully settled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                verticalCanScroll = true
                horizontalCanScroll = true
            }
        }
    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
        // Registers through the per-view root listener, which is created and attached on first
        // access.
        recyclerView.rootOnItemTouchListener.addChildListener(touchListener)
        // Both axes start unrestricted until a gesture begins.
        verticalCanScroll = true
        horizontalCanScroll = true
    }


    fun destroy() {
        // Removes only the two listeners added in init; the root listener stays attached to the
        // view.
        recyclerView.rootOnItemTouchListener.removeChildListener(touchListener)
        recyclerView.removeOnScrollListener(scrollListener)
    }

}
