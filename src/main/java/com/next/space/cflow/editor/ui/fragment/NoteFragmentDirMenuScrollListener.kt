package com.next.space.cflow.editor.ui.fragment

import androidx.recyclerview.widget.RecyclerView

/**
 * Updates the selected directory menu entry while the list scrolls vertically.
 */
class NoteFragmentDirMenuScrollListener(private val noteFragment: NoteFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Horizontal-only scrolls are skipped, and so is any scroll while the breathing state is
        // shown.
        if (dy != 0 && !noteFragment.isShowBreathing) {
            noteFragment.updateDirMenuListSelected()
        }
    }
}
