/*
 * Touch listener that intercepts every gesture and does nothing with it, so a RecyclerView that
 * adds it passes no touches to its children. get caches one instance per view uuid in the
 * view-tree store map, creating it on first use, and returns null when there is no map.
 */
package com.next.space.cflow.table.ui.tablelayout

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap

class TableColumnSelectDecoration : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    companion object {

        fun get(parentRecycleView: RecyclerView, viewUuid: String): TableColumnSelectDecoration? {
            val map = parentRecycleView.findViewTreeViewModelStoreMap() ?: return null
            return (map[viewUuid] as? TableColumnSelectDecoration) ?: TableColumnSelectDecoration().also {
                map[viewUuid] = it
            }
        }
    }
}
