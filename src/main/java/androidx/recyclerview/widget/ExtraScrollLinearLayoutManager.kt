/*
 * A LinearLayoutManager that adds blank scrollable space, called extra, below the last item.
 * updateExtra recomputes extra whenever extraScrollLength or minScrollLength is set, when the last
 * item is filled during scrolling, and whenever the end offset is fixed. Extra is then added to
 * the space the last chunk consumes, to the last item's bottom decoration and to the end offset. A
 * full onLayoutChildren pass resets extra to zero and skips the per-chunk addition.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

open class ExtraScrollLinearLayoutManager(context: Context) :
    LinearLayoutManagerCompat(context),
    ILinearLayoutOffsetFix {
    var extraScrollLength = 0
        set(value) {
            if (DEBUG) {
                // tag is built from the calling frame
                val element = Thread.currentThread().stackTrace[2]
                val tag = element.fileName + "-" + element.methodName
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, "set extraScrollLength=$value")
                }
            }
            field = value
            updateExtra()
        }

    /**
     * When positive and item 0 is attached, raises extra so the total scroll range is at least
     * this many pixels; 0 turns this off.
     */
    var minScrollLength = 0
        set(value) {
            if (DEBUG) {
                val element = Thread.currentThread().stackTrace[2]
                val tag = element.fileName + "-" + element.methodName
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, "set minScrollLength=$value")
                }
            }
            field = value
            updateExtra()
        }

    private var extra: Int = 0
    private var isInLayout = false
    private val lastChildBounds = Rect()
    private val tmpBounds = Rect()
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        isInLayout = true
        // Reset before the base layout runs, so a stale extra is not applied through
        // getBottomDecorationHeight during this pass.
        this.extra = 0
        super.onLayoutChildren(recycler, state)
        isInLayout = false
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        val consumed = super.scrollVerticallyBy(dy, recycler, state)
        if (DEBUG) {
            val element = Thread.currentThread().stackTrace[2]
            val tag = element.fileName + "-" + element.methodName
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "scrollVerticallyBy: dy=$dy, consumed=$consumed")
            }
        }
        return consumed
    }

    protected override fun afterLayoutChunk(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State,
        currentPosition: Int,
        layoutDirection: Int,
        result: LayoutChunkResult
    ) {
        if (isInLayout) {
            return
        }

        // Only the last adapter item, filled toward the end, gets extra, so the base layout counts
        // that padding as space used by the chunk.
        if (currentPosition == state.itemCount - 1 && layoutDirection != LayoutState.LAYOUT_START) {
            updateExtra()
            result.mConsumed += extra
        }
    }

    override fun getBottomDecorationHeight(child: View): Int {
        val bottomDecorationHeight = super.getBottomDecorationHeight(child)
        val position = getPosition(child)
        return if (position != RecyclerView.NO_POSITION && position == itemCount - 1) {
            bottomDecorationHeight + extra
        } else {
            bottomDecorationHeight
        }
    }

    /**
     * Extra stays 0 unless the last adapter item is visible. It then starts at extraScrollLength
     * and is raised to minExtra when that is larger.
     */
    private fun updateExtra() {
        this.extra = 0
        val lastPost = findLastVisibleItemPosition()
        if (lastPost == RecyclerView.NO_POSITION) return
        if (lastPost == itemCount - 1) {
            this.extra = extraScrollLength
            if (minScrollLength > 0) {
                val firstChild = getChildAt(0)
                val lastChild = getChildAt(lastPost)
                // Requiring the first child to be position 0 makes child index lastPost match
                // adapter position lastPost, and makes item 0's top a known reference point.
                if (firstChild != null && lastChild != null && getPosition(firstChild) == 0) {
                    val parentHeight = height
                    getDecoratedBoundsWithMargins(lastChild, lastChildBounds)
                    getDecoratedBoundsWithMargins(firstChild, tmpBounds)
                    // Shifting by the first child's top turns childBottom into the content height
                    // measured from item 0, whatever the current scroll.
                    lastChildBounds.offset(0, -tmpBounds.top)
                    val childBottom = lastChildBounds.bottom

                    // Example: height 1000, minScrollLength 200 and content bottom 900 give
                    // minExtra 300. With extraScrollLength 100, extra becomes 300, so the content
                    // spans 1200 and can scroll 200.
                    val minExtra = parentHeight + minScrollLength - childBottom
                    if (minExtra > extra) {
                        extra = minExtra
                    }
                }
            }
            if (DEBUG && saveLogForTag(TAG)) {
                enqueueLog(
                    LogLevel.D,
                    TAG,
                    "updateExtra: last pos=${lastPost}, extra=$extra, extraScrollLength=$extraScrollLength, minScrollLength=$minScrollLength"
                )
            }
        }
    }

    override fun fixStartOffset(startOffset: Int) = startOffset

    /**
     * Recomputes extra first, then widens the end offset by it; endOffset 50 with extra 300
     * returns 350.
     */
    override fun fixEndOffset(endOffset: Int): Int {
        updateExtra()
        val fixedEndOffset = extra + endOffset
        if (DEBUG && saveLogForTag(TAG)) {
            enqueueLog(LogLevel.D, TAG, "fixEndOffset: endOffset=$endOffset, fixedEndOffset=$fixedEndOffset")
        }
        return fixedEndOffset
    }

    companion object {
        private val DEBUG = false
        private const val TAG = "ExtraScrollLinearLayoutManager"
    }
}
