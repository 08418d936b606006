package com.next.space.cflow.editor.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The page editor's vertical list layout. Besides LinearLayoutManager it keeps two spaces at the
 * end of the list, both counted as bottom padding so the last blocks can scroll above them:
 * - the mask: the height of a dialog that covers the bottom of the list (setMaskHeight);
 * - the minimum scroll length: the page scrolls at least this far even when its blocks are
 *   shorter than the list, so the header cover can be scrolled out of sight (setMinScrollLength).
 */
class EditorLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var minScrollLength = 0
    private var maskHeight = 0

    // End space added so that a short page can still scroll by minScrollLength.
    private var fillSpace = 0

    fun setMinScrollLength(length: Int) {
        val value = length.coerceAtLeast(0)
        if (minScrollLength == value) return
        minScrollLength = value
        requestLayout()
    }

    fun setMaskHeight(height: Int) {
        val value = height.coerceAtLeast(0)
        if (maskHeight == value) return
        maskHeight = value
        requestLayout()
    }

    override fun getPaddingBottom(): Int = super.getPaddingBottom() + maskHeight + fillSpace

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val space = computeFillSpace(state)
        if (space != fillSpace) {
            fillSpace = space
            // A layout requested from inside a layout pass is dropped, so it is posted.
            postOnAnimation { requestLayout() }
        }
    }

    private fun computeFillSpace(state: RecyclerView.State?): Int {
        if (minScrollLength <= 0 || childCount == 0) return 0
        val itemCount = state?.itemCount ?: itemCount
        val first = getChildAt(0) ?: return 0
        val last = getChildAt(childCount - 1) ?: return 0
        // Only when every block is laid out is the content height known; a longer page has its
        // own scroll range. A short page scrolled past its first block keeps its current space.
        if (getPosition(last) != itemCount - 1) return 0
        if (getPosition(first) != 0) return fillSpace
        val contentHeight = getDecoratedBottom(last) - getDecoratedTop(first)
        val visibleHeight = height - paddingTop - (paddingBottom - fillSpace)
        val scrollRange = contentHeight - visibleHeight
        return (minScrollLength - scrollRange).coerceAtLeast(0)
    }
}
