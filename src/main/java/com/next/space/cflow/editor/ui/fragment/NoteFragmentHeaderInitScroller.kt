package com.next.space.cflow.editor.ui.fragment

import android.view.View
import com.next.space.cflow.editor.ui.widget.EditorLayoutManager

class NoteFragmentHeaderInitScroller(private val view: View,
                          private val fragment: NoteFragment
) : Runnable {
    override fun run() {
        // Runs after layout, so the cover's measured height is available.
        val topHeight = fragment.headerView.binding.emotionCoverLayout.measuredHeight
        (fragment.binding.recyclerView.layoutManager as? EditorLayoutManager)?.setMinScrollLength(topHeight)
        // The flag brackets the programmatic scroll, letting scroll listeners tell it apart from
        // user scrolling.
        fragment.isHeaderInitScroll = true
        fragment.binding.recyclerView.scrollBy(0, topHeight)
        fragment.isHeaderInitScroll = false
    }
}
