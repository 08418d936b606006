/*
 * Abstract editor row holder that hosts a horizontally scrolling timeline RecyclerView for a
 * collection block. onBindItem finds the timeline extension ancestor, swaps in the shared
 * decoration and wires the inner list once. It also sizes the time layout from the parent width
 * and indent. afterBindItem then joins the inner list to a scroll-sync state keyed by the
 * collection block, so holders with the same key scroll together; onViewRecycled undoes the sync
 * and decoration steps. A companion map gives holders under the same parent one shared view pool.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline

import android.os.Bundle
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.hasIndent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.CompatEditorItemViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.IExceedsWidthViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import com.next.space.cflow.table.bean.TimeLineCollectionViewRowItem
import com.next.space.cflow.table.bean.TimelineInfo
import com.next.space.cflow.table.ui.base.HorizonScrollRecycleViewSyncHelper
import com.next.space.cflow.table.ui.base.ScrollState
import com.next.space.cflow.table.ui.timelinelayout.TimelineItemDecoration
import com.next.space.cflow.table.ui.timelinelayout.holder.TimelineCardHolder
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.ITimeCoordinateLayoutManager
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.TimeCoordinateLayoutManagerProxy
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.TimeLineLayoutManager

abstract class CollectionViewTimelineBaseExtItemHolder(
    adapter: BlockAdapter,
    parent: ViewGroup
) : BaseCollectionViewExtItemHolder(
    adapter,
    parent
), IExceedsWidthViewHolder {

    /**
     * Scratch bundle reused by scrollToTime; it is cleared before each use so keys from an earlier
     * call do not carry over.
     */
    private val tmpSaveState = Bundle()

    /**
     * Set in afterBindItem and cleared in onViewRecycled; while it is null, scrollToTime does
     * nothing.
     */
    protected var scrollState: ScrollState? = null

    var timelineInfo: TimelineInfo? = null

    val timelineAdapter: TimelineItemAdapter = TimelineItemAdapter()

    val timeLineLayoutManager = TimeLineLayoutManager()

    override fun getWidthOffset(outOffset: IntArray) {
        // Adds 10000 to both entries, accumulating onto whatever the caller already stored there
        // rather than overwriting it.
        outOffset[0] += 10000
        outOffset[1] += 10000
    }


    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // 100014: timeline extension type
        val timelineExt = item.getExtAncestorWithExtType(100014) ?: return
        // Binding stops early when there is no timeline ancestor, so the code below assumes one
        // exists; collectionViewTableVo and the outer recyclerView must be non-null by now or the
        // !! throws.
        collectionViewContext = CollectionViewContext(collectionViewTableVo!!)
        // A reused holder may move to another timeline, so it leaves the old decoration before
        // getting the one for this extension.
        timelineDecoration?.detach(this)
        timelineDecoration = TimelineItemDecoration.get(adapter.recyclerView!!, timelineExt)
        timelineDecoration?.attach(this)

        timelineInfo = timelineExt.blockExtData as? TimelineInfo

        // Bind runs each time the holder is reused; the flag keeps the adapter, layout manager and
        // pool wiring to a single run per holder.
        if (!recycleViewInit) {
            delayInitRecycleView()
            recycleViewInit = true
        }

        // Indented rows get INDENT_EXTRA_MARGIN on the left; the right margin is always reset to
        // 0.
        val indent = item.rootExtParent.block.hasIndent()
        (indentGroupView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = if (indent) {
                CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
            } else {
                0
            }
            rightMargin = 0
        }.also {
            indentGroupView.layoutParams = it
        }

        // With indent, the timeline width excludes the extra margin and the group's horizontal padding
        val width = if (indent) {
            (parent.width - CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN - (indentGroupView.paddingLeft + indentGroupView.paddingRight))
        } else {
            (parent.width)
        }
        // With a 1080 px parent and 16 px padding on each side, an indented row gets 1048 −
        // INDENT_EXTRA_MARGIN px, and an unindented one gets the full 1080.
        timeLineLayoutManager.setTimeLayoutWidthInPx(width)

        // Falls back to one-day units and the default unit width when blockExtData is absent or
        // not a TimelineInfo, the same fallbacks the adapter's provider methods use.
        timeLineLayoutManager.setUnitTimeInMills(timelineInfo?.unitTime ?: TimelineInfo.UNIT_TIME_ONE_DAY)
        timeLineLayoutManager.setUnitTimeWidthInPx(timelineInfo?.unitWidth ?: TimelineInfo.DEFAULT_UNIT_WIDTH)
    }

    override fun afterBindItem(item: BlockResponse) {
        super.afterBindItem(item)
        // Every holder showing the same collection block uuid joins one scroll state; a null
        // table, uuid or lifecycle owner throws here.
        val syncKey = "timeline_${checkNotNull(collectionViewTableVo).currentBlock.uuid!!}"
        scrollState = HorizonScrollRecycleViewSyncHelper.attach(
            syncKey,
            contentRecyclerView,
            parent.associateLifecycleOwner!!
        )
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Reverses the registrations from afterBindItem and onBindItem so a recycled holder stops
        // following the old timeline's scrolling and decoration.
        scrollState?.removeRecycleView(contentRecyclerView)
        scrollState = null
        timelineDecoration?.detach(this)
        timelineDecoration = null
    }

    abstract val contentRecyclerView: RecyclerView

    private var recycleViewInit = false

    protected var collectionViewContext: CollectionViewContext? = null
        private set

    private var timelineDecoration: TimelineItemDecoration? = null

    fun scrollToTime(
        time: Long,
        align: ITimeCoordinateLayoutManager.TimeAlign
    ) {
        // Copies the current saved state into the bundle, overrides the time and alignment
        // ordinal, and hands it back so every list in the sync group scrolls to that time.
        val scrollState = scrollState ?: return
        tmpSaveState.clear()
        scrollState.getSaveState(tmpSaveState).run {
            putLong("saved_scroll_time", time)
            putInt("saved_scroll_time_align", align.ordinal)
            scrollState.scrollToState(this)
        }
    }

    private fun delayInitRecycleView() {
        contentRecyclerView.setRecycledViewPool(getRecyclePoll(parent))
        contentRecyclerView.adapter = timelineAdapter
        contentRecyclerView.layoutManager = timeLineLayoutManager
        contentRecyclerView.itemAnimator = null
        contentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Invalidates the outer list, the one the decoration was obtained for, so it
                // redraws as the inner content scrolls.
                adapter.recyclerView?.invalidate()
            }
        })
    }

    /**
     * Rows are matched by row block uuid and counted unchanged only when equals holds.
     */
    inner class TimelineItemAdapter : ListAdapter<TimeLineCollectionViewRowItem, TimelineCardHolder>(
        object : DiffUtil.ItemCallback<TimeLineCollectionViewRowItem>() {
            override fun areItemsTheSame(
                oldItem: TimeLineCollectionViewRowItem,
                newItem: TimeLineCollectionViewRowItem
            ): Boolean {
                return oldItem.rowBlock.uuid == newItem.rowBlock.uuid
            }

            override fun areContentsTheSame(
                oldItem: TimeLineCollectionViewRowItem,
                newItem: TimeLineCollectionViewRowItem
            ): Boolean {
                return oldItem == newItem
            }

        }), TimeCoordinateLayoutManagerProxy.TimeUnitInfoProvider {

        init {
            setHasStableIds(true)
        }

        // First item of the current list, or null when the list is empty.
        val data: TimeLineCollectionViewRowItem?
            get() {
                if (itemCount > 0) {
                    return getItem(0)
                }
                return null
            }

        override fun getItemId(position: Int): Long {
            // Every position reports the first row's _id; when there is no data or _id is null, it
            // falls back to the default id.
            return data?.rowBlock?._id ?: super.getItemId(position)
        }

        override fun onCurrentListChanged(
            previousList: MutableList<TimeLineCollectionViewRowItem>,
            currentList: MutableList<TimeLineCollectionViewRowItem>
        ) {
            super.onCurrentListChanged(previousList, currentList)
            // Re-registers the inner list after each list change; this does nothing while
            // scrollState is null, for example before afterBindItem.
            this@CollectionViewTimelineBaseExtItemHolder.scrollState?.addRecycleView(
                this@CollectionViewTimelineBaseExtItemHolder.contentRecyclerView
            )
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TimelineCardHolder {
            return TimelineCardHolder(
                this,
                parent
            )
        }

        override fun onBindViewHolder(
            holder: TimelineCardHolder,
            position: Int
        ) {
            // Each card is bound with the first row item; binding is skipped when the context or
            // data is missing, so the card keeps its previous content.
            holder.onBindItem(
                collectionViewContext ?: return,
                data ?: return
            )
        }

        override fun getUnitTimeInMills(): Long {
            // Same fallback values as onBindItem, so the layout manager and the provider agree.
            return timelineInfo?.unitTime ?: TimelineInfo.UNIT_TIME_ONE_DAY
        }

        override fun getUnitTimeWidthInPx(): Int {
            return timelineInfo?.unitWidth ?: TimelineInfo.DEFAULT_UNIT_WIDTH
        }

    }

    companion object {
        /**
         * Keyed by parent view, so timeline holders under the same parent share recycled cards.
         */
        internal val recyclerViewPoolMap = mutableMapOf<View, RecyclerView.RecycledViewPool>()

        private fun getRecyclePoll(parent: ViewGroup): RecyclerView.RecycledViewPool {
            recyclerViewPoolMap[parent]?.let { return it }
            val pool = RecyclerView.RecycledViewPool()
            recyclerViewPoolMap[parent] = pool
            // The cached entry is dropped when the parent detaches. If the parent is not attached
            // now, the entry is removed at once, so the pool is returned uncached and the next
            // call builds a fresh one.
            if (parent.isAttachedToWindow) {
                parent.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        parent.removeOnAttachStateChangeListener(this)
                        recyclerViewPoolMap.remove(parent)
                    }

                })
            } else {
                recyclerViewPoolMap.remove(parent)
            }
            return pool
        }

    }
}
