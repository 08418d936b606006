package com.next.space.cflow.editor.ui.fragment

import android.view.View
import androidx.recyclerview.widget.ExtraScrollLinearLayoutManager

class TableFragmentHeaderInitScroller(private val view: View, private val fragment: TableFragment) : Runnable {
    override fun run() {
        // Scrolls the table by the cover height so the cover starts hidden, and stops the layout
        // manager scrolling less than that.
        val emotionHeight =
            fragment.headerView.binding.emotionCoverLayout.measuredHeight
        val manager =
            fragment.binding.tableView.layoutManager as? ExtraScrollLinearLayoutManager
        manager?.minScrollLength = emotionHeight
        // The flag is only true during this scroll, so scroll listeners can tell the initial
        // offset from user scrolling.
        fragment.isHeaderInitScroll = true
        fragment.binding.tableView.scrollBy(0, emotionHeight)
        fragment.isHeaderInitScroll = false
    }

}
