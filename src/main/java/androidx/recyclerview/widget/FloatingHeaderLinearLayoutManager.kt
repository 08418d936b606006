/*
 * Keeps group header items of a vertical list pinned at the top while their group scrolls,
 * stacking nested headers one under another. Each layout pass, scroll and failed focus search
 * follows one order: detach the pinned views, let the base class lay out the real children, then
 * walk those children to decide which headers to pin and where. Pinned headers are separate views
 * fetched from the Recycler for the header position and added as ignored children. They are
 * tracked in floatingHeaderViews, with newFloatingHeaderViews and detachedViews holding candidates
 * until the pass reattaches or recycles them. The focused position and EditText cursor are saved
 * before the detach and restored afterwards.
 */
package androidx.recyclerview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.util.forEach
import androidx.core.util.valueIterator
import androidx.recyclerview.widget.RecyclerView.Recycler
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.MonitorUtils

/**
 *
 * 仅支持 VERTICAL 布局
 *
 **/
@SuppressLint("RestrictedApi")
open class FloatingHeaderLinearLayoutManager(context: Context) : ExtraScrollLinearLayoutManager(context) {

    /**
     * Implemented by a grouped item's ViewHolder; the item's position minus getGroupIndex gives
     * its header's position, e.g. an item at 12 returning 3 points to a header at 9, and the
     * result is only used when it differs from the item's own position and is not negative.
     */
    interface FloatingHeaderGroupItemViewHolder {
        /**
         * 所在组标识位置
         */
        fun getGroupIndex(): Int
    }

    /**
     * Implemented by a header's ViewHolder; a count of zero or less keeps it from being pinned,
     * and position plus count is taken as the group's last item, whose bottom caps how low the
     * pinned header may sit.
     */
    interface FloatingHeaderViewHolder {
        /**
         * 所在组的任务个数
         */
        fun getGroupItemCount(): Int

        /**
         *
         * @param floating true: 悬浮状态，false: 恢复
         * @param originChildHolder 悬浮前在RecyclerView中的Holder，若不存在则为 null.
         */
        fun onFloatingChanged(floating: Boolean, originChildHolder: RecyclerView.ViewHolder?) {
        }
    }

    /**
     * Pinned header views keyed by adapter position; findFloatingHeaders and the overridden
     * last-visible lookups use it to tell pinned views apart from real children.
     */
    private val floatingHeaderViews = SparseArray<View>()
    /**
     * Views fetched from the recycler in the current pass that are not yet pinned; whatever is
     * still here when the pass ends gets recycled.
     */
    private val newFloatingHeaderViews = SparseArray<View>()
    /**
     * Marks pinned views whose key lies in a changed range with FLAG_UPDATE, which
     * addFloatingHeader checks so it can rebind them when they are reattached.
     */
    private val adapterDataObserver by lazy {
        object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                // A full change is treated as every position changing, from 0 with a count of
                // Int.MAX_VALUE.
                onItemRangeChanged(0, Int.MAX_VALUE)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                // The end is exclusive: start 5 and count 3 cover positions 5, 6 and 7.
                val posRange = positionStart until positionStart + itemCount
                floatingHeaderViews.forEach { pos, view ->
                    if (pos in posRange) {
                        recyclerView?.getChildViewHolder(view)?.addFlags(ViewHolder.FLAG_UPDATE)
                    }
                }
            }
        }
    }

    private val recyclerView: RecyclerView?
        get() = mRecyclerView

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // Attaching registers the observer with the current adapter and detaching unregisters it,
        // so it only watches while the list is on screen.
        onAdapterChanged(null, view?.adapter)
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        onAdapterChanged(view?.adapter, null)
    }

    final override fun supportsPredictiveItemAnimations(): Boolean {
        // 开启预布局动画时，每次更新整组Item会导致，FloatingView一直在scrap中，进而导致Item间隙getBottom错误，
        // 进而导致HeaderBottoms计算出错，进而导致FloatingView大范围来回抖动。
        return false
    }

    override fun onAdapterChanged(
        oldAdapter: RecyclerView.Adapter<*>?,
        newAdapter: RecyclerView.Adapter<*>?,
    ) {
        // Android's Observable throws when an observer is registered twice or unregistered while
        // absent; such exceptions are dropped here.
        try {
            oldAdapter?.unregisterAdapterDataObserver(adapterDataObserver)
            newAdapter?.registerAdapterDataObserver(adapterDataObserver)
        } catch (e: Exception) {
        }
    }

    override fun onLayoutChildren(recycler: Recycler, state: RecyclerView.State) {
        // Pre-layout is skipped entirely, so pinned views are neither detached nor placed in that
        // pass.
        if (state.isPreLayout()) {
            return
        }
        // Pinned views are taken out before the base layout so it sees only real children, and are
        // placed again afterwards from the fresh child positions.
        detachAndScrapFloatingViews(recycler)
        super.onLayoutChildren(recycler, state)
        layoutFloatingItems(recycler, state)
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        // Same detach, base work, re-pin order as onLayoutChildren, so every scroll step re-pins
        // against the new child positions.
        detachAndScrapFloatingViews(recycler)
        val scrollOffset = super.scrollVerticallyBy(dy, recycler, state)
        layoutFloatingItems(recycler, state)
        return scrollOffset
    }

    override fun onFocusSearchFailed(
        focused: View,
        focusDirection: Int,
        recycler: Recycler,
        state: RecyclerView.State,
    ): View? {
        // The base focus search can add and lay out children, so pinned views are detached around
        // it just as during layout.
        detachAndScrapFloatingViews(recycler)
        val view = super.onFocusSearchFailed(focused, focusDirection, recycler, state)
        layoutFloatingItems(recycler, state)
        return view
    }

    override fun getFocusedChild(): View? {
        val focusedChild = super.getFocusedChild()
        // When focus sits inside a pinned view, base-class callers see no focused child; internal
        // code calls super.getFocusedChild to see it.
        if (focusedChild != null && floatingHeaderViews.indexOfValue(focusedChild) >= 0) {
            // 忽略虚拟的可获焦的悬浮头
            return null
        }
        return focusedChild
    }

    private fun detachAndScrapFloatingViews(recycler: RecyclerView.Recycler) {
        // The focused position and, for an EditText, its cursor are saved here because detaching
        // and reattaching can move focus; layoutFloatingItems restores both.
        val focusedChild = super.getFocusedChild()
        if (focusedChild != null) {
            curFocusedPos = getPosition(focusedChild)
            curFocusedSelection = (focusedChild.findFocus() as? EditText)?.selectionStart
        } else {
            curFocusedPos = RecyclerView.NO_POSITION
            curFocusedSelection = null
        }
        // 优先detach掉，避免出现及时add又被scrap的情况(可能会出现获焦变化)。
        detachedViews.clear()
        findFloatingHeaders { index, view ->
            detachViewAt(index)
            detachedViews.add(view)
        }
        // 防止异常情况没有detach干净，此时只需recycle即可。
        val realDetachedViewSize = detachedViews.size
        // Pinned views not found among the children are unpinned through
        // removeDetachFloatingHeader, so the map ends up holding only what detachedViews holds.
        if (realDetachedViewSize != floatingHeaderViews.size()) {
            "detach 未移除干净: count=$realDetachedViewSize, total size=${floatingHeaderViews.size()}".apply {
                enqueueLog(LogLevel.W, "FloatingHeaderLinearLayoutManager", this)
            }
            floatingHeaderViews.valueIterator().asSequence().filterNot { detachedViews.contains(it) }.forEach {
                removeDetachFloatingHeader(recycler, it)
            }
        }
    }

    private fun getOrCreateFloatingHeader(recycler: RecyclerView.Recycler, pos: Int): View {
        // An already pinned view for pos is reused; otherwise a new one is fetched from the
        // recycler and stays new until addFloatingHeader adds it or the pass recycles it.
        return floatingHeaderViews[pos] ?: recycler.getViewForPosition(pos).also { floatingView ->
            // 如果没有悬浮头，那么说明需要新增一个悬浮头，此时加入到新的集合中去。
            newFloatingHeaderViews.put(pos, floatingView)
        }
    }

    private fun removeFloatingHeader(recycler: RecyclerView.Recycler, pos: Int, view: View) {
        // A pinned view is fully removed and dropped from detachedViews; a view fetched this pass
        // and never added is simply recycled.
        if (removeDetachFloatingHeader(recycler, view)) {
            detachedViews.remove(view)
        } else if (newFloatingHeaderViews[pos] != null) {
            newFloatingHeaderViews.remove(pos)
            removeAndRecycleView(view, recycler)
        }
    }

    private fun removeDetachFloatingHeader(recycler: RecyclerView.Recycler, view: View): Boolean {
        // The view is looked up under its current position first and, if stored under another key,
        // by scanning the values; only when found does it notify the holder, remove the detached
        // view and stop ignoring it.
        val pos = getPosition(view)
        val isSameView: Boolean
        if (floatingHeaderViews[pos] === view) {
            isSameView = true
            floatingHeaderViews.remove(pos)
        } else {
            isSameView = floatingHeaderViews.indexOfValue(view).let { nullFlag ->
                if (nullFlag != -1) {
                    floatingHeaderViews.removeAt(nullFlag)
                    true
                } else {
                    false
                }
            }
        }
        if (isSameView) {
            // 通知悬浮头恢复，并传入该位置上真实的 ViewHolder
            findViewByPosition(pos)
                ?.let { recyclerView?.getChildViewHolder(it) }
                .let { floatedHolder ->
                    (recyclerView?.getChildViewHolder(view) as? FloatingHeaderViewHolder)
                        ?.onFloatingChanged(false, floatedHolder)
                }
            removeDetachedView(view)
            stopIgnoringView(view)
        }
        return isSameView
    }

    private fun addFloatingHeader(
        pos: Int,
        view: View,
        holder: FloatingHeaderViewHolder,
        recycler: Recycler,
    ) {
        // A view detached at the start of the pass was pinned before, so it is reattached, and
        // rebound first if the observer flagged it as updated.
        if (detachedViews.remove(view)) {
            if (holder is RecyclerView.ViewHolder && holder.isUpdated) {
                recycler.bindViewToPosition(view, pos)
                // 标记为已绑定，并清除更新、无效及位置未知标记
                holder.setFlags(
                    ViewHolder.FLAG_BOUND,
                    ViewHolder.FLAG_BOUND or ViewHolder.FLAG_UPDATE or ViewHolder.FLAG_INVALID
                                or ViewHolder.FLAG_ADAPTER_POSITION_UNKNOWN
                )
            }
            attachView(view)
            return
        }
        // A new view moves into the pinned map, is told it is floating with the real holder at
        // that position, and is ignored so RecyclerView does not scrap or recycle it with the real
        // children.
        if (newFloatingHeaderViews.get(pos) != null) {
            newFloatingHeaderViews.remove(pos)
            // add 到最后面，确保悬浮头绘制在最顶部
            floatingHeaderViews.put(pos, view)
            findViewByPosition(pos)
                ?.let { recyclerView?.getChildViewHolder(it) }
                .let { floatedHolder -> holder.onFloatingChanged(true, floatedHolder) }
            addView(view)
            ignoreView(view)
        }
    }

    private fun recycleNotUseFloatingHeader(recycler: RecyclerView.Recycler) {
        // Runs after all headers are handled: new views never added are recycled, and pinned views
        // detached but not reattached are unpinned.
        newFloatingHeaderViews.forEach { _, view ->
            removeAndRecycleView(view, recycler)
        }
        newFloatingHeaderViews.clear()

        detachedViews.forEach { detachedView ->
            removeDetachFloatingHeader(recycler, detachedView)
        }
        detachedViews.clear()
    }

    /**
     * 本次被 detach 掉的悬浮头
     */
    private val detachedViews = mutableListOf<View>()

    private fun findFloatingHeaders(action: (index: Int, view: View) -> Unit): Int {
        var hitCount = 0
        // Children are visited from last to first so detaching at an index only shifts children
        // already visited; the walk stops once every pinned view is found.
        for (i in childCount - 1 downTo 0) {
            getChildAt(i)?.let { childAt ->
                if (floatingHeaderViews.indexOfValue(childAt) >= 0) {
                    action(i, childAt)
                    hitCount++
                }
                if (hitCount == floatingHeaderViews.size()) {
                    // 全部悬浮头都已找到，提前结束
                    return hitCount
                }
            }
        }
        return hitCount
    }

    private var curFocusedPos = RecyclerView.NO_POSITION
    private var curFocusedSelection: Int? = null
    /**
     * Bottom of each header handled in this pass; a 0 entry is written before handling, so
     * presence marks a header as visited and unpinned ones read as 0.
     */
    private val headerPosBottoms = SparseIntArray()

    /**
     * 布局悬浮item，必定在正常布局结束后执行
     */
    private fun layoutFloatingItems(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val rv = recyclerView ?: return
        val firstVisiblePos = findFirstVisibleItemPosition()
        val lastVisiblePos = findLastVisibleItemPosition()
        headerPosBottoms.clear()
        var focusedForgroundView: View? = null
        // Children are visited in child order; a grouped child whose bottom is not above the top
        // has its header handled once, and startTop becomes that header's bottom, then a header
        // child above startTop is pinned, e.g. top -10 with startTop 0 pins, top 30 stays.
        for (index in 0 until childCount) {
            val realChild = getChildAt(index) ?: continue
            val realHolder = rv.getChildViewHolder(realChild) ?: continue
            val pos = getPosition(realChild)
            if (pos == RecyclerView.NO_POSITION) {
                continue
            }
            if (pos == curFocusedPos) {
                focusedForgroundView = realChild
            }
            // 在悬浮两层情况下，需要先把上一个悬浮头布局好，然后当前悬浮头以上一个的bottom作为top进行布局
            var startTop = 0
            if (realChild.bottom >= 0) {
                if (realHolder is FloatingHeaderGroupItemViewHolder) {
                    val groupPos = pos - realHolder.getGroupIndex()
                    // Index 0 means the item is the header itself; marking the entry before
                    // recursing stops the same header being handled twice.
                    if (groupPos != pos && groupPos >= 0 && headerPosBottoms.indexOfKey(groupPos) < 0) {
                        headerPosBottoms.put(groupPos, 0)
                        handleFloatingHeader(rv, groupPos, firstVisiblePos, lastVisiblePos, startTop, recycler)
                    }
                    // SparseIntArray returns 0 for a missing key, so an item whose header was
                    // never recorded uses the top edge.
                    startTop = getHeaderBottom(groupPos)
                }
            }
            // 当前Item为组头，并且超过了 startTop 则适用仅悬浮一层的逻辑
            if (realHolder is FloatingHeaderViewHolder && headerPosBottoms.indexOfKey(pos) < 0) {
                headerPosBottoms.put(pos, 0)
                // 每组个数小于1则没必要悬浮。
                if (realHolder.getGroupItemCount() > 0 && realChild.top < startTop) {
                    handleFloatingHeader(rv, pos, firstVisiblePos, lastVisiblePos, startTop, recycler)
                }
            }
        }
        // 不能直接复用的，需要移除
        recycleNotUseFloatingHeader(recycler)
        // 先移除全部，以特定顺序重新添加，最好视为 detach。以确保绘制时，使用提前指定好的顺序。
        findFloatingHeaders { index, _ ->
            detachViewAt(index)
        }
        // 悬浮时，优先上端的悬浮头更靠前绘制
        floatingHeaderViews.apply {
            // SparseArray values are in ascending key order and attachView appends, so the lowest
            // position is attached last and is drawn over the others.
            for (index in size() - 1 downTo 0) {
                attachView(valueAt(index))
            }
        }
        val floatingCurFocusedChild = super.getFocusedChild()
        // 优先选用悬浮头，不存在时使用真实的子View
        val newFocusedChild = floatingHeaderViews[curFocusedPos] ?: focusedForgroundView
        // Focus goes to the pinned view at the saved position, else the real child, and the saved
        // cursor is applied only while it is within the text length.
        if (newFocusedChild != null && newFocusedChild != floatingCurFocusedChild && newFocusedChild.requestFocus()) {
            // 尝试 恢复 最后的焦点
            curFocusedSelection?.let { selection ->
                (newFocusedChild.findFocus() as? EditText)?.let { editText ->
                    if (selection >= 0 && selection <= (editText.text?.length ?: 0)) {
                        editText.setSelection(selection)
                    }
                }
            }
        }
    }

    private fun handleFloatingHeader(
        parent: RecyclerView,
        pos: Int,
        firstVisiblePos: Int,
        lastVisiblePos: Int,
        startTop: Int,
        recycler: Recycler,
    ) {
        val headerView = getOrCreateFloatingHeader(recycler, pos)
        val headerHolder = parent.getChildViewHolder(headerView)
        var nextTop = startTop
        // A header that itself belongs to a group handles its parent header first and starts at
        // that header's bottom, which stacks nested headers.
        if (headerHolder is FloatingHeaderGroupItemViewHolder) {
            val groupPos = pos - headerHolder.getGroupIndex()
            if (groupPos != pos && groupPos >= 0 && headerPosBottoms.indexOfKey(groupPos) < 0) {
                headerPosBottoms.put(groupPos, 0)
                handleFloatingHeader(parent, groupPos, firstVisiblePos, lastVisiblePos, nextTop, recycler)
            }
            nextTop = getHeaderBottom(groupPos)
        }

        val lastGroupItemPos = if (headerHolder is FloatingHeaderViewHolder) {
            headerHolder.getGroupItemCount().let { count ->
                if (count <= 0) {
                    RecyclerView.NO_POSITION
                } else {
                    // For example header 10 with count 4 gives 14; a result before the first
                    // visible item is reported and the header is unpinned.
                    val lastPos = pos + count
                    if (lastPos < firstVisiblePos) {
                        MonitorUtils.sendException(RuntimeException("FloatingHeader error! 错误的lastGroupItemPos: $lastPos, firstVisiblePos=$firstVisiblePos"))
                        RecyclerView.NO_POSITION
                    } else {
                        lastPos
                    }
                }
            }
        } else {
            RecyclerView.NO_POSITION
        }
        if (lastGroupItemPos == RecyclerView.NO_POSITION) {
            removeFloatingHeader(recycler, pos, headerView)
        } else {
            addFloatingHeader(pos, headerView, headerHolder as FloatingHeaderViewHolder, recycler)

            measureChildWithMargins(headerView, 0, 0)
            // The cap is only taken from a laid-out last item in the visible range; if
            // findViewByPosition returns null the dereference throws and no cap is used.
            val nextBottom = if (lastGroupItemPos in firstVisiblePos..lastVisiblePos) {
                try {
                    findViewByPosition(lastGroupItemPos)!!.bottom
                } catch (e: Exception) {
                    // 忽略异常，该位置的View可能不存在
                    Int.MAX_VALUE
                }
            } else {
                Int.MAX_VALUE
            }

            // The header's bottom is top plus decorated height, capped at the bottom of the group's
            // last item. Example: top 0, height 60, last item bottom 40 gives bottom 40, so the
            // header is laid out from -20 to 40 and is pushed up as its group scrolls away.
            var manLayoutBottom = layoutFloatingHeader(headerView, nextTop, nextBottom)

            // Later items and nested headers read this bottom through getHeaderBottom as their
            // starting top.
            headerPosBottoms.put(pos, manLayoutBottom)
        }
    }

    /**
     * The view is placed from its capped bottom upwards, so a cap moves the whole header up rather
     * than shrinking it.
     */
    private fun layoutFloatingHeader(floatView: View, top: Int, maxBottom: Int): Int {
        val floatMeasuredWidth = getDecoratedMeasuredWidth(floatView)
        val floatMeasuredHeight = getDecoratedMeasuredHeight(floatView)
        val left = paddingLeft + (floatView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
        // Layout uses the decorated height and width, as layoutDecorated takes the decoration
        // insets off them again.
        var manLayoutBottom = (top + floatMeasuredHeight).coerceAtMost(maxBottom)
        layoutDecorated(
            floatView, left, manLayoutBottom - floatMeasuredHeight,
            left + floatMeasuredWidth, manLayoutBottom
        )
        return manLayoutBottom
    }

    private fun getHeaderBottom(pos: Int): Int {
        return headerPosBottoms[pos]
    }

    override fun findLastVisibleItemPosition(): Int {
        // Pinned views are attached after the real children, so without this filter the last child
        // found would be a pinned header.
        for (index in childCount - 1 downTo 0) {
            getChildAt(index)?.let { realChild ->
                if (floatingHeaderViews.indexOfValue(realChild) < 0) {
                    return getPosition(realChild)
                }
            }
        }
        return RecyclerView.NO_POSITION
    }

    override fun findLastCompletelyVisibleItemPosition(): Int {
        for (index in childCount - 1 downTo 0) {
            getChildAt(index)?.let { realChild ->
                if (floatingHeaderViews.indexOfValue(realChild) < 0 && realChild.bottom <= height) {
                    return getPosition(realChild)
                }
            }
        }
        return RecyclerView.NO_POSITION
    }

    companion object {
        private const val DEBUG = false
    }
}
