package com.next.space.cflow.cloud.ui.fragment

import android.view.View
import android.widget.LinearLayout

/**
 * Scrolls the list down by the layout's measured height, so it must run after measuring
 * (pre-draw), or the height is still zero.
 */
class FileListFragmentCoverLayoutScroller(
    private val view: View,
    private val fragment: FileListFragment,
    private val layout: LinearLayout
) : Runnable {
    override fun run() {
        fragment.binding.recyclerView.scrollBy(
            0,
            layout.measuredHeight
        )
    }
}
