/*
 * Each run scrolls the list once near the drag edge, then drops any queued copy of itself and
 * reposts for the next animation frame.
 */
package androidx.recyclerview.widget

class ScrollByDragRunnable(private val recyclerView: HookRecyclerView): Runnable {

    override fun run() {
        recyclerView.scrollByDragEdge()
        recyclerView.removeCallbacks(this)
        recyclerView.postOnAnimation(this)
    }
}
