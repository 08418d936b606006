/*
 * Reaches into ViewPager2's first child, expected to be its RecyclerView, to find the view showing
 * the selected page. getCurrentPageView depends on getRecycleView and returns null if that child
 * is missing or has another type.
 */
package com.next.space.cflow.arch.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.getRecycleView(): RecyclerView? {
    if(this.childCount ==0) return null
    return this.getChildAt(0) as? RecyclerView
}

fun ViewPager2.getCurrentPageView(): View? {
    return getRecycleView()?.let {
        val position = currentItem
        for (i in 0 until it.childCount) {
            val child = it.getChildAt(i)
            // Matches layout position against currentItem, so the result is null when that page is
            // not attached.
            if (child != null && it.getChildLayoutPosition(child) == position) {
                return child
            }
        }
        return null
    }
}
