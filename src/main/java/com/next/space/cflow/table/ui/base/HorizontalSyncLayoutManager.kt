/*
 * Horizontal layout manager that tracks an absolute scroll offset and keeps its anchor position
 * and pixel offset in a Bundle, so that peer lists can share one scroll position.
 */
package com.next.space.cflow.table.ui.base

import android.content.Context
import android.os.Bundle
import android.os.Parcel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class HorizontalSyncLayoutManager(context: Context) :
    CenterLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false),
    HorizonScrollRecycleViewSyncHelper.HorizonScrollLayoutManager {

    /**
     * Grows by the distance actually scrolled, not by the requested dx, and is recomputed from the
     * anchor after each layout.
     */
    var scrollOffset = 0
        private set
    /**
     * Maps an adapter position to that item's start offset; without it, every position maps to 0.
     */
    var offsetCalculator: ((Int) -> Int)? = null

    protected open fun computeOffsetByPos(pos: Int): Int {
        offsetCalculator?.let {
            return it(pos)
        }
        return 0
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrollBy = super.scrollHorizontallyBy(dx, recycler, state)
        scrollOffset += scrollBy
        return scrollBy
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        var childPos = -1;
        var offset = 0;
        getScrollAnchor { pos, off -> childPos = pos;offset = off }
        // Example: anchor 3 with offset -20 and a calculator giving 300 yields 320; without a
        // calculator, the result is just the negated anchor offset.
        scrollOffset = computeOffsetByPos(childPos) - offset
    }

    private inline fun getScrollAnchor(cbk: (Int, Int) -> Unit) {
        // The first two ints of the parcel are taken as anchor position and offset, which is the
        // order LinearLayoutManager.SavedState writes them in.
        val p = Parcel.obtain()
        onSaveInstanceState()!!.writeToParcel(p, 0)
        p.setDataPosition(0);
        val pos = p.readInt()
        val off = p.readInt()
        cbk(pos, off)
        p.recycle()
    }

    companion object {
        const val HORIZON_SCROLL_STATE_KEY_POS = "trl_pos"
        const val HORIZON_SCROLL_STATE_KEY_POS_OFFSET = "trl_pos_offset"
    }

    override fun initialHorizonScrollState(saveState: Bundle) {
        saveState.putInt(HORIZON_SCROLL_STATE_KEY_POS, 0)
        saveState.putInt(HORIZON_SCROLL_STATE_KEY_POS_OFFSET, 0)
    }

    override fun saveHorizonScrollState(saveState: Bundle) {
        val p = Parcel.obtain()
        onSaveInstanceState()!!.writeToParcel(p, 0)
        p.setDataPosition(0);
        val pos = p.readInt()
        val off = p.readInt()
        saveState.putInt(HORIZON_SCROLL_STATE_KEY_POS, pos)
        saveState.putInt(HORIZON_SCROLL_STATE_KEY_POS_OFFSET, off)
        p.recycle()
    }

    /**
     * Missing keys read as 0, the same values initialHorizonScrollState writes, so an empty Bundle
     * goes to position 0 with no offset.
     */
    override fun restoreHorizonScrollState(saveState: Bundle) {
        scrollToPositionWithOffset(
            saveState.getInt(HORIZON_SCROLL_STATE_KEY_POS),
            saveState.getInt(HORIZON_SCROLL_STATE_KEY_POS_OFFSET)
        )
    }


}
