/*
 * Lays out a horizontally scrolling row whose height can grow to fit its tallest item, including
 * items that are not currently laid out. With variable row height, each measure pass looks up a
 * shared cache keyed by the row hash and the measure specs. On a miss it records the current
 * height and emits a request. A main-thread coroutine handles the request by measuring every
 * off-screen item with unbounded height, caching any new maximum and asking for a new layout.
 * After layout and after horizontal scrolls, shorter children are stretched down to the row's
 * bottom.
 */
package com.next.space.cflow.table.ui.tablelayout

import android.content.Context
import android.graphics.Rect
import android.util.LruCache
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.table.ui.base.HorizontalSyncLayoutManager
import java.util.Objects
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest

class TableRowLayoutManager(
    context: Context
) : HorizontalSyncLayoutManager(context) {

    /**
     * Mixed into the height cache key, so rows with different values keep separate cached heights.
     */
    var rowHash: Int = 0
    /**
     * When true, setMeasuredDimension skips the cache and the asynchronous measurement entirely.
     */
    var fixedRowHeight = true

    /**
     * Captured in onLayoutChildren; measureRowHeight gives up while it is still null.
     */
    private var recycler: RecyclerView.Recycler? = null
    /**
     * Set only around off-screen measuring in measureAndUpdateRowHeight, where it switches
     * measureChildWithMargins to unbounded-height mode.
     */
    private var isCalItemHeight: Boolean = false

    /**
     * Kept only to request a relayout once a different height is found; it is null while detached,
     * so results that arrive late then trigger nothing.
     */
    private var recyclerView: RecyclerView? = null

    var lefExtraLayoutSpace = 0

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
    }

    /**
     * Outside off-screen measuring this defers to the default. Otherwise it builds the same kind
     * of width spec but passes UNSPECIFIED as the parent height mode, so each item reports the
     * height its content wants rather than a height capped by the row.
     */
    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        if (!isCalItemHeight) {
            super.measureChildWithMargins(child, widthUsed, heightUsed)
            return
        }

        val lp = child.layoutParams as RecyclerView.LayoutParams

        // Decoration insets count as used space, like margins and padding.
        tmpInsetRect.setEmpty()
        calculateItemDecorationsForChild(child, tmpInsetRect)
        val horizontalInsets = widthUsed +
                tmpInsetRect.left + tmpInsetRect.right
        val verticalInsets = heightUsed +
                tmpInsetRect.top + tmpInsetRect.bottom
        val childWidthSpec = getChildMeasureSpec(
            width,
            widthMode,
            paddingLeft + paddingRight +
                    lp.leftMargin + lp.rightMargin +
                    horizontalInsets, lp.width,
            canScrollHorizontally()
        )
        val childHeightSpec = getChildMeasureSpec(
            height,
            View.MeasureSpec.UNSPECIFIED,
            paddingTop + paddingBottom +
                    lp.topMargin + lp.bottomMargin +
                    verticalInsets, lp.height,
            canScrollVertically()
        )

        child.measure(childWidthSpec, childHeightSpec)
    }

    @Suppress("DEPRECATION")
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        this.recycler = recycler
        super.onLayoutChildren(recycler, state)
    }

    /**
     * Example: a cached height of 80 with children bounds of height 50 moves bottom down by 30,
     * while a cached 30 leaves the bounds unchanged, because height only ever grows here. On a
     * miss the measured height is stored at once, so later passes with the same key do not emit
     * again.
     */
    override fun setMeasuredDimension(childrenBounds: Rect, wSpec: Int, hSpec: Int) {
        if (!fixedRowHeight) {
            val key = Objects.hash(rowHash, wSpec, hSpec)
            val calHeight = rowHeightCache[key]
            if (calHeight == null) {
                val w = childrenBounds.width()
                val h = childrenBounds.height()
                rowHeightCache.put(key, h)
                // StateFlow drops a value equal to the current one, so an identical request is not
                // repeated.
                calRowHeight.tryEmit(
                    CalRowHeightArgs(
                        key = key, width = w, height = h
                    )
                )
            } else {
                childrenBounds.bottom += (calHeight - childrenBounds.height()).coerceAtLeast(0)
            }
        }

        super.setMeasuredDimension(childrenBounds, wSpec, hSpec)
    }

    private val tmpBounds = Rect()
    /**
     * Main-dispatcher scope that runs the height collector started in init.
     */
    private val mainScope = MainScope()
    private val calRowHeight = MutableStateFlow<CalRowHeightArgs?>(null)

    /**
     * Items from first to last visible are already reflected in the incoming bounds, so only the
     * items before and after them are measured. Returns false when no recycler has been captured
     * or when no item is visible, and the caller then keeps the old height.
     */
    private suspend fun measureRowHeight(childrenBounds: Rect): Boolean {
        val recycler = recycler ?: return false

        val first = findFirstVisibleItemPosition()
        val last = findLastVisibleItemPosition()

        if (first == -1 || last == -1) {
            return false
        }

        tmpBounds.set(childrenBounds)

        // 填充前置节点
        updateRowHeightWithMeasureCells(0 until first, recycler)

        // 填充后置节点
        updateRowHeightWithMeasureCells(last + 1 until itemCount, recycler)

        childrenBounds.set(tmpBounds)
        return true
    }

    private suspend fun updateRowHeightWithMeasureCells(
        range: IntRange,
        recycler: RecyclerView.Recycler
    ) {
        var acc = 0L
        for (i in range) {
            // 累计耗时超过1000ms时delay(1)，让出线程
            if (acc > 1000L) {
                // This is also the point where mapLatest can cancel a pass that a newer request
                // has made stale.
                delay(1)
                acc = 0
            }

            val now = System.currentTimeMillis()
            measureAndUpdateRowHeight(i, recycler)
            acc += System.currentTimeMillis() - now
        }
    }

    /**
     * Binds a view for the position, measures it and grows tmpBounds to its decorated height. For
     * example, a height of 40 and an item of 64 move bottom down by 24. The finally block restores
     * normal measuring even if binding throws.
     */
    private fun measureAndUpdateRowHeight(i: Int, recycler: RecyclerView.Recycler) {
        isCalItemHeight = true
        try {
            val view = recycler.getViewForPosition(i)
            measureChildWithMargins(view, 0, 0)
            val h = getDecoratedMeasuredHeight(view)
            if (h > tmpBounds.height()) {
                tmpBounds.bottom += (h - tmpBounds.height())
            }
            recycler.recycleView(view)
        } finally {
            isCalItemHeight = false
        }
    }


    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        adjustBottom()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        if (scrolled != 0) {
            adjustBottom()
        }
        return scrolled
    }

    /**
     * Stretches each child whose decorated bottom sits above the bottom padding edge by setting
     * its bottom directly, so shorter items fill the row; taller items are not shrunk.
     */
    private fun adjustBottom() {
        val maxBottom = height - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue

            val delta = maxBottom - getDecoratedBottom(child)
            if (delta > 0) {
                child.bottom += delta
            }
        }
    }

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        // Index 0 holds the start-side extra space, so lefExtraLayoutSpace adds layout room before
        // the first item.
        extraLayoutSpace[0] += lefExtraLayoutSpace
    }

    init {
        calRowHeight
            .filterNotNull()
            .mapLatest { config ->
                try {
                    tmpBounds.set(0, 0, config.width, config.height)
                    val calComplete = measureRowHeight(tmpBounds)
                    if (calComplete && tmpBounds.height() != config.height) {
                        rowHeightCache.put(config.key, tmpBounds.height())
                        recyclerView?.requestLayout()
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that mapLatest cancellation is not logged as an error.
                    throw e
                } catch (e: Exception) {
                    val caller = Thread.currentThread().stackTrace[2]
                    enqueueLog(
                        LogLevel.E,
                        "${caller.fileName}-${caller.methodName}",
                        "catch cal row error: $e"
                    )
                }
            }
            .catch {
                val caller = Thread.currentThread().stackTrace[2]
                enqueueLog(
                    LogLevel.E,
                    "${caller.fileName}-${caller.methodName}",
                    "catch cal row error: $it"
                )
            }
            .launchIn(mainScope)
    }

    /**
     * Initialised after init, but only read in measureChildWithMargins, which runs after
     * construction.
     */
    private val tmpInsetRect = Rect()

    private data class CalRowHeightArgs(
        val key: Int,
        val width: Int,
        val height: Int
    )

    companion object {
        private const val DEBUG = false
        // Shared by every instance, holding up to 1,000 heights keyed by the combined hash.
        private val rowHeightCache = LruCache<Int, Int>(1_000)
    }
}
