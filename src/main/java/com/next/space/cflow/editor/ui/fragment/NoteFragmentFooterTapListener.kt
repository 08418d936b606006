package com.next.space.cflow.editor.ui.fragment

import android.graphics.PointF
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Detects a tap in the empty area below the last list item and hands it to the footer handler.
 */
class NoteFragmentFooterTapListener(private val noteFragment: NoteFragment) : RecyclerView.SimpleOnItemTouchListener() {
    private val downPoint = PointF()

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

        val action = e.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Stores the down position so that ACTION_UP can tell a tap from a drag.
                downPoint.set(e.x, e.y)
            }

            // Counts as a tap only if the up position is exactly the down position; any movement
            // at all skips it.
            MotionEvent.ACTION_UP -> {
                //  未滑动
                if (downPoint.equals(e.x, e.y)) {

                    //点击 底部区域
                    val layoutManager = rv.layoutManager as? LinearLayoutManager

                    // Layout managers other than LinearLayoutManager give null here, so no footer
                    // tap is detected.
                    val lastVisibleItem = layoutManager?.findLastVisibleItemPosition()
                    val lastItem = rv.adapter?.run { itemCount - 1 }

                    // Acts only while the last item is on screen, since only then can there be a
                    // gap below it.
                    if (lastItem != null && lastVisibleItem != null && lastItem == lastVisibleItem) {
                        // Bottom is relative to the RecyclerView, so a touch y greater than it
                        // falls below the last item.
                        val lastView = rv.layoutManager!!.findViewByPosition(lastItem)
                        //bottom 是相对父类的 底部距离 ，如果 底部距离 小于 点击的 y 坐标 就是 底部点击区域
                        if (lastView != null && lastView.bottom < e.y) {
                            return noteFragment.handleClickFooter()
                        }
                    }
                }

            }
        }

        // Returning false lets the touch go through to the children as usual.
        return false
    }
}
