/*
 * Shows one timeline row of a collection view inside the editor's block list and lets the user
 * drag its card along the time axis to reschedule it. Binding hands a single
 * TimeLineCollectionViewRowItem to the timeline adapter. Time changes from the layout manager
 * toggle buttons that scroll to a start or end lying outside the visible span. While a card is
 * dragged, the shadow's left edge is turned into a snapped start time and preview events go out
 * through TimelineNotifier. On release a stop event is sent, then new date segments for the
 * writable start and end properties are uploaded as one transaction.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.project.com.editor_provider.model.BlockResponse
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.getTimeItemEnd
import com.next.space.cflow.arch.utils.getTimeItemStart
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.databinding.LayoutCollectionViewTimelineRowBinding
import com.next.space.cflow.table.bean.TimeLineCollectionViewRowItem
import com.next.space.cflow.table.bean.TimelineInfo
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.getDateTime
import com.next.space.cflow.table.ui.base.isReadOnly
import com.next.space.cflow.table.ui.timelinelayout.TimelineItemDragEvent
import com.next.space.cflow.table.ui.timelinelayout.TimelineNotifier
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.ITimeCoordinateLayoutManager
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateTimeInMillis

class CollectionViewTimelineExtItemHolder(
    adapter: BlockAdapter,
    parent: ViewGroup
) : CollectionViewTimelineBaseExtItemHolder(adapter, parent) {

    /**
     * Inflated with attachToRoot true, so the row layout becomes a child of rootViewGroup right
     * away.
     */
    val binding = LayoutCollectionViewTimelineRowBinding.inflate(rootViewGroup.layoutInflater, rootViewGroup, true)

    override val contentRecyclerView: RecyclerView
        get() = binding.recyclerView

    /**
     * Read once from the parent's width when the holder is created and never updated; it is the
     * visible span used to find the time at the right edge.
     */
    private var timelineWidth = parent.width

    init {
        // Each time change from the layout manager re-checks whether the jump-to-start and
        // jump-to-end buttons should show.
        timeLineLayoutManager.setOnTimeChanged {
            setShowTimeEdgeButton()
        }

        // Dragging is driven by this callback on the inner recycler view, so it works on the
        // timeline cards and not on the outer block list.
        RecycleViewDragHelper(TimelineCardDragCallback(), -100L).attachToRecyclerView(binding.recyclerView)
    }

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)

        // When blockExtData is not a TimeLineCollectionViewRowItem, a null list is submitted.
        timelineAdapter.submitList((item.blockExtData as? TimeLineCollectionViewRowItem)?.let { listOf(it) })
    }

    @SuppressLint("CheckResult")
    private fun setShowTimeEdgeButton() {
        // Nothing changes until the adapter holds an item. The start button shows when the item
        // begins before the time at the current left offset: if the left edge is at day 10 and the
        // item starts on day 8, it is visible.
        val timelineItem = timelineAdapter.data ?: return
        val offset = timeLineLayoutManager.getCurrentOffset()
        val currentTime = timeLineLayoutManager.offsetToTime(offset)
        if (timelineItem.startTime < currentTime) {
            binding.showDateStart.makeVisible()
            binding.showDateStart.clicksThrottle().subscribe {
                scrollToTime(timelineItem.startTime, ITimeCoordinateLayoutManager.TimeAlign.START)
            }
        } else {
            binding.showDateStart.makeGone()
        }

        // The right edge is offset plus timelineWidth, so an item ending after that time gets the
        // end button.
        val endTime = timeLineLayoutManager.offsetToTime(offset + timelineWidth)
        if (timelineItem.endTime > endTime) {
            binding.showDateEnd.makeVisible()
            binding.showDateEnd.clicksThrottle().subscribe {
                scrollToTime(timelineItem.endTime + 1, ITimeCoordinateLayoutManager.TimeAlign.END)
            }
        } else {
            binding.showDateEnd.makeGone()
        }
    }

    /**
     * Inner class, so it reads the holder's adapter, layout manager and table state directly.
     */
    inner class TimelineCardDragCallback : SimpleDragCallback() {

        /**
         * Reused on every move so shadow bounds are read without allocating a new Rect.
         */
        private val tmpBounds = Rect()
        /**
         * Last snapped start time that was broadcast; a new event goes out only when this changes.
         */
        private var movedStartTime: Long = 0L
        /**
         * Duration fixed at drag start, so the card moves without changing length.
         */
        private var timeRange: Long = 0L

        override fun startDragViewHolder(
            recyclerView: RecyclerView,
            holder: RecyclerView.ViewHolder,
            event: MotionEvent
        ): IntRange {
            // An empty range means no drag starts for tables that can't be edited.
            if (!tableEditable) {
                return IntRange.EMPTY
            }
            return super.startDragViewHolder(recyclerView, holder, event)
        }

        override fun transformShadowView(shadowView: ImageView, resultBmp: Bitmap) {
            shadowView.elevation = 4F
        }

        /**
         * Fades the original card out while its shadow is dragged; clearTransformedItem fades it
         * back in.
         */
        override fun transformSelectedItem(recyclerView: RecyclerView, selectedViewHolder: RecyclerView.ViewHolder) {
            selectedViewHolder.itemView.animate()
                .alpha(0f)
                .setDuration(300)
                .start()
        }

        override fun clearTransformedItem(recyclerView: RecyclerView, selectedViewHolder: RecyclerView.ViewHolder) {
            selectedViewHolder.itemView.animate()
                .alpha(1f)
                .setDuration(300)
                .start()
        }

        override fun onDragStart(event: MotionEvent) {
            super.onDragStart(event)
            // Reset so the first computed start is broadcast unless it happens to be 0.
            movedStartTime = 0L

            val timelineItem = timelineAdapter.data
            timeRange = if (timelineItem != null) {
                // With start 1000 and end 5000 the range is 4000; with no item it is 0.
                timelineItem.endTime - timelineItem.startTime
            } else {
                0L
            }
        }

        override fun onShadowReady() {
            moveStartTime()
        }

        override fun findDropTarget(event: MotionEvent) {
            moveStartTime()
        }

        /**
         * Adds the shadow's left pixel to the scroll offset, turns that offset into a time and
         * snaps it to the start of its unit, so moves within one unit send no event.
         */
        private fun moveStartTime() {
            getShadowBounds(false, tmpBounds)
            val offset = timeLineLayoutManager.getCurrentOffset() + tmpBounds.left
            val startTime = timeLineLayoutManager.getTimeItemStart(timeLineLayoutManager.offsetToTime(offset))
            if (startTime != movedStartTime) {
                movedStartTime = startTime
                getDropTime()?.let { TimelineNotifier.sendDragEvent(it) }
            }
        }

        /**
         * Returns null when timeline info or the table is missing. If neither date property is
         * read-only, the card shifts while keeping its length: movedStartTime 100 and timeRange 50
         * give 100..150. If both are read-only, the item's own times are returned unchanged.
         */
        private fun getDropTime(): TimelineItemDragEvent? {
            val timelineInfo = timelineInfo
            val tableVo = collectionViewTableVo
            if (timelineInfo == null || tableVo == null) {
                return null
            }
            val startSchema = tableVo.schemaMap[timelineInfo.timeBy]
            val endSchema = tableVo.schemaMap[timelineInfo.timeByEnd]
            if (startSchema.isReadOnly() || endSchema.isReadOnly()) {
                val timelineItem = timelineAdapter.data ?: return null
                if (startSchema.isReadOnly() && endSchema.isReadOnly()) {
                    return TimelineItemDragEvent(collectionViewTableVo!!.currentBlock.uuid!!, true, timelineItem.startTime, timelineItem.endTime)
                } else {
                    // Only one side is read-only here, so the writable side follows the drag and
                    // the read-only side keeps its stored value.
                    var start = movedStartTime
                    var end = movedStartTime + timeRange
                    if (!startSchema.isReadOnly() && endSchema.isReadOnly()) {
                        // 固定结束日期
                        val originEndTime = (endSchema?.getDateTime(timelineItem.rowBlock, timelineInfo.timeByEnd.orEmpty()) ?: 0L).coerceAtLeast(start)
                        // The stored end is raised to at least the new start, then snapped to the
                        // end of its unit.
                        end = originEndTime.getTimeItemEnd(timeLineLayoutManager.unitTime)
                    }
                    if (startSchema.isReadOnly() && !endSchema.isReadOnly()) {
                        // 固定开始日期
                        val originStartTime = startSchema?.getDateTime(timelineItem.rowBlock, timelineInfo.timeBy.orEmpty()) ?: end
                        // The stored start is kept, or the tentative end if none is stored. If
                        // that reaches or passes the end, the end becomes the end of the start's
                        // unit.
                        start = originStartTime.getTimeItemStart(timeLineLayoutManager.unitTime)
                        if (start >= end) {
                            end = start.getTimeItemEnd(timeLineLayoutManager.unitTime)
                        }
                    }

                    return TimelineItemDragEvent(collectionViewTableVo!!.currentBlock.uuid!!, true, start, end)
                }
            } else {
                return TimelineItemDragEvent(collectionViewTableVo!!.currentBlock.uuid!!, true, movedStartTime, movedStartTime + timeRange)
            }
        }

        override fun onDragEnd(event: MotionEvent) {
            super.onDragEnd(event)

            // The stop event goes out before any check, so the preview ends even when nothing is
            // written.
            TimelineNotifier.sendDragEvent(TimelineItemDragEvent(collectionViewTableVo!!.currentBlock.uuid!!, false))

            val dropTime = getDropTime() ?: return

            val schemaList = mutableListOf<Pair<String, List<SegmentDTO>>>()

            val timelineItem = timelineAdapter.data!!
            val timelineInfo = timelineInfo!!

            val startSchema = collectionViewTableVo!!.schemaMap[timelineInfo.timeBy]
            val endSchema = collectionViewTableVo!!.schemaMap[timelineInfo.timeByEnd]
            val collectionProperties = timelineItem.rowBlock.data?.collectionProperties ?: mapOf()

            // The start property is written only when it is not read-only and its key is not
            // empty.
            if (!startSchema.isReadOnly() && !timelineInfo.timeBy.isNullOrEmpty()) {
                schemaList.add(timelineInfo.timeBy to timelineInfo.getDate(collectionProperties, dropTime.startTime, timelineInfo.timeBy, false))
            }
            // Skipped when end and start share one key, so a single date property gets only the
            // start write.
            if (!endSchema.isReadOnly() && !timelineInfo.timeByEnd.isNullOrEmpty() && timelineInfo.timeByEnd != timelineInfo.timeBy) {
                schemaList.add(timelineInfo.timeByEnd to timelineInfo.getDate(collectionProperties, dropTime.endTime, timelineInfo.timeByEnd, true))
            }

            // With no writable property, nothing is uploaded.
            if (schemaList.isNotEmpty()) {
                with(BlockRepository) {
                    // All property updates go in one transaction in the row's space; the result is
                    // subscribed to without a handler.
                    TableRepository.uploadPropertyRecords(timelineItem.rowBlock.uuid!!, schemaList.map { it.first to it.second.toMutableList() }.toTypedArray())
                        .submitAsTrans(timelineItem.rowBlock.spaceId!!)
                }.subscribe()
            }
        }

        /**
         * Despite its name, isOneDayUnitTime is true when the unit is shorter than a day.
         */
        private fun TimelineInfo.getDate(collectionProperties: Map<String, List<SegmentDTO>>, time: Long, schemaKey: String, isEndTime: Boolean): List<SegmentDTO> {
            val isOneDayUnitTime = unitTime < TimelineInfo.UNIT_TIME_ONE_DAY
            // The first segment that parses to a date supplies the format, time format and
            // reminder, so an edited property keeps its look. A time part is kept when the unit is
            // sub-day or the old value was DATETIME.
            val originSegment = collectionProperties[schemaKey]?.firstNotNullOfOrNull { segment ->
                segment.toDateTimeInMillis()?.let { segment }
            }

            // With a day-or-longer unit the end time is exclusive, so step back into the last day
            val result = (if (isEndTime && !isOneDayUnitTime) time - 1 else time).toDateSegments(
                isOneDayUnitTime || originSegment?.type == TextType.DATETIME,
                originSegment?.dateFormat,
                originSegment?.timeFormat,
                originSegment?.reminder
            )

            // With a day-or-longer unit, the first new segment keeps the old segment's startTime
            // field.
            if (!isOneDayUnitTime && originSegment != null) {
                result.first().startTime = originSegment.startTime
            }
            return result
        }
    }

}
