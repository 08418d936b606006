/*
 * Draws a scrollable time ruler and a grid backdrop for one timeline block. The block's rows live
 * in a host RecyclerView, and each header row holds its own horizontal content RecyclerView. A
 * single decoration is shared by the host and by every attached header's content RecyclerView. On
 * a content RecyclerView it paints the ruler: the now label, unit labels and the drag highlight.
 * On the host, onDraw works out the grid area and the now position. It fills the area with the
 * backdrop, grid lines, weekend shading and the now line, and onDrawOver then reuses those results
 * for the dividers and the red dot. The companion get caches one instance per block in the view
 * tree's store map. Holders attach and detach, and once the last one leaves, the subscriptions end
 * and the instance is dropped.
 */
package com.next.space.cflow.table.ui.timelinelayout

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.project.com.editor_provider.model.BlockResponse
import android.text.TextPaint
import androidx.core.graphics.withSave
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.table.ZoomLevel
import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.formatChineseWeek
import com.next.space.cflow.arch.utils.getTimeItemStart
import com.next.space.cflow.arch.utils.subscribeMinuteUpdateEvent
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewGroupMenuExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline.CollectionViewTimelineBaseExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline.CollectionViewTimelineHeaderExtItemHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TimelineInfo
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.ITimeCoordinateLayoutManager
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.TimeLineLayoutManager
import com.zenrorel.application.getApplicationContext
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.MONDAY
import java.util.Calendar.SATURDAY
import java.util.Calendar.SUNDAY
import java.util.Calendar.THURSDAY
import org.apache.commons.lang3.time.FastDateFormat

/**
 * The host is the outer list holding the block's rows, and uuid selects which drag events apply.
 * storeKey is the store-map entry that get fills and that detach clears.
 */
class TimelineItemDecoration(
    private val uuid: String,
    private val host: RecyclerView,
    private val storeKey: String
) : RecyclerView.ItemDecoration() {
    /**
     * One paint serves for text, lines, circles and rectangles, so each draw step sets the color
     * it needs first. The stroke width stays at the divider width, so every line is one divider
     * thick.
     */
    private val paint = TextPaint().apply {
        textSize = 14f.getDp()
        isAntiAlias = true
        strokeWidth = dividerStrokeWidth.toFloat()
    }

    /**
     * A set, so attaching the same holder twice has no effect; when it becomes empty, the
     * decoration's life ends.
     */
    private val holders = mutableSetOf<CollectionViewTimelineBaseExtItemHolder>()
    /**
     * Header holders in attach order; onDraw treats the first one as the block's container header,
     * so the order matters.
     */
    private val indicatorHolders = mutableListOf<CollectionViewTimelineHeaderExtItemHolder>()
    private val disposable: Disposable
    /**
     * Latest drag event for this uuid, read on each ruler draw by drawDragBefore.
     */
    private var dragEvent: TimelineItemDragEvent? = null
    /**
     * Starts at 0 and is replaced by each value from the minute update stream; every now line,
     * label and highlight is computed from it.
     */
    private var syncNowTime: Long = 0

    /**
     * Scratch rect, reused so that drawing allocates nothing.
     */
    private val tmpRect = Rect()
    /**
     * Grid area in host coordinates, computed in the host's onDraw and read again by onDrawOver in
     * the same frame; if it is empty, nothing is drawn over.
     */
    private val contentBounds = Rect()
    /**
     * Pill behind the dragged range in ruler coordinates; it is empty when no drag is in progress.
     */
    private val dragRect = RectF()
    /**
     * Area taken by the now label in the ruler; unit labels that would collide with it are
     * skipped.
     */
    private val nowRect = Rect()
    /**
     * X of the now line in host coordinates, set in onDraw and reused by drawContent and
     * onDrawOver.
     */
    private var nowX: Float = 0f
    /**
     * Reset on every host onDraw and set only for units shorter than a day, so the red dot appears
     * only in hour and day views.
     */
    private var drawNowRedDot = false
    /**
     * Start times of the first and last units the drag covers; labels at these times are tinted.
     * Both are 0 when there is no drag.
     */
    private var dragTimeStart = 0L
    private var dragTimeEnd = 0L

    /**
     * RecyclerView throws if a decoration is added during layout or scroll, so the add is posted
     * to run after the current call stack.
     */
    init {
        host.post {
            host.addItemDecoration(this@TimelineItemDecoration)
        }
        // Both streams share one subscription and are mapped only for their side effects. It goes
        // through bindLifecycle with the host's lifecycle owner, and the !! throws if the host has
        // none.
        disposable = Observable.merge(
            TimelineNotifier.subscribeDragEvent(uuid).map {
                // A drag changes only the ruler, so only the headers' content RecyclerViews are
                // invalidated.
                dragEvent = it
                indicatorHolders.forEach { i ->
                    i.contentRecyclerView.invalidate()
                }
            },
            subscribeMinuteUpdateEvent().map {
                // A minute tick moves the now line on the host and the now label in every ruler,
                // so all of them redraw.
                syncNowTime = it
                host.invalidate()
                indicatorHolders.forEach { i ->
                    i.contentRecyclerView.invalidate()
                }
            }
        ).bindLifecycle(host.associateLifecycleOwner!!).subscribe()


    }

    /**
     * Only the first attach of a holder counts. A header also gets this decoration on its content
     * RecyclerView, which makes onDraw run for it with a parent other than the host.
     */
    fun attach(holder: CollectionViewTimelineBaseExtItemHolder) {
        if (holders.add(holder)) {
            if (holder is CollectionViewTimelineHeaderExtItemHolder) {
                holder.contentRecyclerView.addItemDecoration(this)
                indicatorHolders.add(holder)
            }
        }
    }

    /**
     * Even an unknown holder reaches the emptiness check below.
     */
    fun detach(holder: CollectionViewTimelineBaseExtItemHolder) {
        if (holders.remove(holder)) {
            if (holder is CollectionViewTimelineHeaderExtItemHolder) {
                holder.contentRecyclerView.removeItemDecoration(this)
                indicatorHolders.remove(holder)
            }
        }
        // After the last holder leaves, the subscription ends and the removal is posted, as the
        // add was. Clearing the store entry makes the next get build a new instance.
        if (holders.isEmpty()) {
            disposable.dispose()
            host.post {
                host.removeItemDecoration(this@TimelineItemDecoration)
            }
            host.findViewTreeViewModelStoreMap()!!.remove(storeKey)
        }
    }

    /**
     * Handles two kinds of parent: a header's content RecyclerView gets the ruler, and the host
     * gets the grid backdrop.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent != host) {
            // The ruler fills the whole content RecyclerView, in that view's own coordinates.
            tmpRect.set(0, 0, parent.width, parent.height)
            val holder =
                indicatorHolders.firstOrNull { it.contentRecyclerView == parent } ?: return
            val timelineInfo = holder.timelineInfo ?: return
            drawIndicator(canvas, tmpRect, holder.timeLineLayoutManager, timelineInfo)
            return
        }
        drawNowRedDot = false
        var containerHeaderHolder: CollectionViewTimelineHeaderExtItemHolder? = null
        // The first attached header fixes the block's adapter range: position 10 with 25
        // descendants gives 10..35.
        containerHeaderHolder = indicatorHolders.firstOrNull()
        if (containerHeaderHolder == null) {
            return
        }
        val data = containerHeaderHolder.data ?: return
        val position = containerHeaderHolder.layoutPosition
        val range = position..(position + data.allDescendantCount)

        var headHolder: RecyclerView.ViewHolder = containerHeaderHolder
        var top = 0
        var bottom = 0
        // Among visible children in range, the lowest-reaching header becomes the one whose ruler
        // the grid follows. Every other row widens the vertical extent.
        parent.children.forEach {
            val holder = parent.getChildViewHolder(it) ?: return@forEach
            if (!holder.itemView.isAttachedToWindow) return@forEach
            if (holder.layoutPosition in range) {
                if (holder is CollectionViewTimelineHeaderExtItemHolder) {
                    if (headHolder.itemView.bottom < holder.itemView.bottom) {
                        headHolder = holder
                    }
                } else {
                    top = holder.itemView.top.coerceAtMost(top)
                    bottom = holder.itemView.bottom.coerceAtLeast(bottom)
                }
            }
        }
        // The cast holds, because headHolder is only ever assigned header holders.
        val headerHolder = headHolder as CollectionViewTimelineHeaderExtItemHolder
        val timelineInfo = headerHolder.timelineInfo ?: return
        contentBounds.setEmpty()
        // The header's content RecyclerView, mapped into host coordinates, gives the grid its left
        // and right edges.
        headerHolder.contentRecyclerView.getBoundsInAncestor(parent, contentBounds)
        // Nothing is drawn if the header's content has no bounds or no rows widened the extent.
        if (contentBounds.isEmpty || top == bottom) return

        // The grid begins at the ruler's bottom edge whenever top lies above it, so the grid never
        // covers the ruler.
        contentBounds.top = if (top < contentBounds.bottom) contentBounds.bottom else top
        contentBounds.bottom = bottom

        val timeLineLayoutManager = headerHolder.timeLineLayoutManager
        if (contentBounds.isEmpty) return
        // Now's offset on the time axis minus the scroll offset, shifted to the grid's left. For
        // example, left 40, now offset 1200 and scroll 1000 give x 240.
        nowX = contentBounds.left + (timeLineLayoutManager.timeToOffset(syncNowTime) - timeLineLayoutManager.getCurrentOffset()).toFloat()
        if (timelineInfo.unitTime < TimelineInfo.UNIT_TIME_ONE_DAY) {
            drawNowRedDot = true
        }
        // The clip keeps shading and lines inside the grid area.
        canvas.withSave {
            canvas.clipRect(contentBounds)
            drawContent(canvas, contentBounds, timeLineLayoutManager, timelineInfo)
        }
    }

    /**
     * Host only; it relies on contentBounds and nowX from this frame's onDraw, which RecyclerView
     * calls first.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent != host) {
            return
        }
        if (contentBounds.isEmpty) return
        // The lowest attached header is chosen; if no header is attached, only the red dot is
        // drawn.
        val holder =
            indicatorHolders.asSequence()
                .filter { it.itemView.isAttachedToWindow }
                .maxByOrNull { it.itemView.bottom } ?: return run {
                if (drawNowRedDot) {
                    paint.color = highlightIndicatorColor
                    canvas.drawCircle(
                        nowX - dividerStrokeWidth / 2f,
                        contentBounds.top.toFloat(),
                        redDotRadius,
                        paint
                    )
                }
            }

        val position = holder.layoutPosition
        // The range leaves out the header itself, and null data gives an empty range.
        val range = (position + 1)..(position + (holder.data?.allDescendantCount ?: 0))
        // Divider along the grid's top edge, just under the ruler.
        canvas.drawLine(contentBounds.left.toFloat(), contentBounds.top.toFloat(), contentBounds.right.toFloat(), contentBounds.top.toFloat(), paint.apply {
            color = dividerColor
        })
        parent.children.mapNotNull {
            parent.getChildViewHolder(it)
        }.filter { it.layoutPosition in range }
            .filterIsInstance<CollectionViewGroupMenuExtItemHolder>()
            .forEach {
                // Group menu rows get a line at their top when it is below the grid top. Floating
                // ones also get a line at their bottom.
                val drawTop = it.itemView.top > contentBounds.top
                val drawBottom = it.isFloating && it.itemView.bottom > contentBounds.top
                if (drawTop) {
                    canvas.drawLine(
                        contentBounds.left.toFloat(),
                        it.itemView.top.toFloat(),
                        contentBounds.right.toFloat(),
                        it.itemView.top.toFloat(),
                        paint
                    )
                }
                if (drawBottom) {
                    canvas.drawLine(
                        contentBounds.left.toFloat(),
                        it.itemView.bottom.toFloat(),
                        contentBounds.right.toFloat(),
                        it.itemView.bottom.toFloat(),
                        paint
                    )
                }
            }
        // Drawn last so the dot sits above the dividers, centered on the now line at the grid's
        // top edge.
        if (drawNowRedDot) {
            paint.color = highlightIndicatorColor
            canvas.drawCircle(
                nowX - dividerStrokeWidth / 2f,
                contentBounds.top.toFloat(),
                redDotRadius,
                paint
            )
        }
    }

    // 从第一个可见的时间单元开始，逐个单元回调绘制，直到超出右边界
    private inline fun drawItem(
        bounds: Rect,
        lm: TimeLineLayoutManager,
        onDrawItem: (time: Long, left: Int, isNow: Boolean) -> Unit
    ) {
        val unitTime = lm.unitTime
        val unitWidth = lm.unitWidth
        // The start of the unit that contains now, so isNow marks exactly that one unit.
        val nowItemStart = lm.getTimeItemStart(this.syncNowTime)
        val currentOffset = lm.getCurrentOffset()
        // The first unit starts at or left of the scroll edge, so a partly visible unit at the
        // left is still drawn.
        val firstVisibleTime = lm.getTimeItemStart(lm.offsetToTime(currentOffset))
        var timeItemStart = firstVisibleTime
        var left = bounds.left + (lm.timeToOffset(timeItemStart) - currentOffset).toInt()
        // The loop stops once a unit's left edge is a full unit past the right edge. With right at
        // 1000 and width 100, left 1050 is visited and 1100 stops it. unitWidth must be positive
        // for the loop to end.
        while (left - unitWidth < bounds.right) {
            val isNow = timeItemStart == nowItemStart
            onDrawItem.invoke(timeItemStart, left, isNow)
            // Every step adds the same time and width, so unit positions are linear in time.
            timeItemStart += unitTime
            left += unitWidth
        }
    }

    private fun drawDragBefore(
        c: Canvas,
        bounds: Rect,
        lm: TimeLineLayoutManager,
        timelineInfo: TimelineInfo
    ) {
        val dragEvent = dragEvent
        //先画 拖拽背景等
        if (dragEvent != null && dragEvent.dragging && timelineInfo.unitTime >= TimelineInfo.UNIT_TIME_ONE_DAY) {
            dragTimeStart = lm.getTimeItemStart(dragEvent.startTime)
            // Subtracting 1 ms keeps an end that falls on a boundary in the last covered unit.
            // With day units, a drag to 3 Mar 00:00 ends on 2 Mar.
            dragTimeEnd = lm.getTimeItemStart(dragEvent.endTime - 1)
            val currentOffset = lm.getCurrentOffset()
            // The pill uses the exact drag times rather than unit starts. It is
            // highlightCircleSize tall and centered vertically after the scroll shift.
            val dragLeft = lm.timeToOffset(dragEvent.startTime)
            val dragRight = lm.timeToOffset(dragEvent.endTime)
            this.dragRect.set(
                dragLeft.toFloat(),
                0f,
                dragRight.toFloat(),
                highlightCircleSize.toFloat()
            )
            this.dragRect.offset(
                -currentOffset.toFloat(),
                bounds.top + ((bounds.height() - highlightCircleSize) / 2f)
            )
        } else {
            // Resetting here lets drawDragAfter and drawIndicatorText see that no drag is in
            // progress.
            this.dragRect.setEmpty()
            dragTimeStart = 0
            dragTimeEnd = 0
            return
        }

        // 季度和年的拖拽背景在 drawDragAfter 中绘制
        if (timelineInfo.zoomLevel != ZoomLevel.QUARTER && timelineInfo.zoomLevel != ZoomLevel.YEAR) {
            // At the other levels the pill is drawn before the labels, so the labels sit on top of
            // it.
            paint.color = bgColorDragItem
            c.drawRoundRect(dragRect, dragItemRadius, dragItemRadius, paint)
        }
    }

    /**
     * Draws the drag pill with its start and end dates for quarter and year, after the labels so
     * it covers them.
     */
    private fun drawDragAfter(c: Canvas, textBaseLine: Float) {
        if (dragRect.isEmpty) return
        val startDate = formatMonthDay.format(dragTimeStart)
        val endDate = formatMonthDay.format(dragTimeEnd)
        val dragLeft = dragRect.left
        val endDateWidth = paint.measureText(endDate)
        // The pill grows to fit both dates: start width, then three margins, then end width.
        // Widths 40 and 40 with margin 8 give 104, so a 60-wide pill grows rightward to 104.
        val minDragLayoutWidth =
            paint.measureText(startDate) + dragYearIndicatorMargin + dragYearIndicatorMargin + endDateWidth + dragYearIndicatorMargin
        val dragRight =
            if (dragRect.width() < minDragLayoutWidth) dragLeft + minDragLayoutWidth else dragRect.right
        paint.color = bgColorDragItem
        c.drawRoundRect(
            dragLeft, dragRect.top, dragRight, dragRect.bottom, dragItemRadius, dragItemRadius,
            paint
        )
        paint.color = textColorNormal
        c.drawText(startDate, dragLeft + dragYearIndicatorMargin, textBaseLine, paint)
        // The end date is right-aligned inside the pill, one margin from its edge.
        c.drawText(endDate, dragRight - dragYearIndicatorMargin - endDateWidth, textBaseLine, paint)
    }

    /**
     * Draws the ruler for one header, first the drag pill and then the labels for the zoom level.
     */
    private fun drawIndicator(
        c: Canvas,
        bounds: Rect,
        lm: TimeLineLayoutManager,
        timelineInfo: TimelineInfo
    ) {
        drawDragBefore(c, bounds, lm, timelineInfo)
        val unitTime = lm.unitTime
        val unitWidth = lm.unitWidth
        val fontMetrics = paint.fontMetrics
        // Centers the text box vertically. With top 0, height 40, ascent -14 and descent 4: (40 -
        // 18) / 2 = 11, then 11 + 14 gives a baseline of 25.
        val textBaseLine =
            bounds.top + (bounds.height() - (fontMetrics.descent - fontMetrics.ascent)) / 2f -
                    fontMetrics.ascent
        when (timelineInfo.zoomLevel) {
            ZoomLevel.HOUR,
            ZoomLevel.DAY -> {
                //画现在
                val currentOffset = lm.getCurrentOffset()
                // The now label is centered on the exact now position and recorded in nowRect, so
                // unit labels that hit it are skipped.
                val nowLeft =
                    bounds.left + (lm.timeToOffset(syncNowTime) - currentOffset).toInt()
                val nowText = formatHourMinute.format(syncNowTime)
                nowRect.set(0, 0, paint.measureText(nowText).toInt(), bounds.height())
                nowRect.offset(nowLeft - nowRect.width() / 2, bounds.top)
                paint.color = highlightIndicatorColor
                c.drawText(nowText, nowRect.left.toFloat(), textBaseLine, paint)
                paint.color = textColorNormal

                // The day view labels only whole hours, while the hour view labels every unit; the
                // unit containing now gets no label.
                val isDay = timelineInfo.zoomLevel == ZoomLevel.DAY
                drawItem(bounds, lm) { time, left, isNow ->
                    if (!isNow) {
                        if (isDay) {
                            calendar.timeInMillis = time
                            if (calendar.get(Calendar.MINUTE) == 0) {
                                val text = formatHourMinute.format(time)
                                drawCenterTextNotOverlay(
                                    text,
                                    left,
                                    textBaseLine,
                                    c,
                                    nowRect
                                )
                            }
                        } else {
                            val text = formatHourMinute.format(time)
                            drawCenterTextNotOverlay(text, left, textBaseLine, c, nowRect)
                        }
                    }
                }
            }

            ZoomLevel.WEEK, ZoomLevel.BIWEEK -> {
                //一周的时候，cell里面显示 周几 和 日期两件事
                val weekLeft =
                    unitWidth - dayIndicatorWidth - marginWeekAndDay - weekIndicatorWidth
                val weekMarginLeft = weekLeft / 2
                val dateMarginLeft = weekMarginLeft + weekIndicatorWidth + marginWeekAndDay
                drawItem(bounds, lm) { time, left, isNow ->
                    val weekOfDayText = formatChineseWeek(calendar.apply {
                        timeInMillis = time
                    })
                    // This reads the calendar after the apply block above has set it to this
                    // unit's time.
                    val dayOfMonthText = calendar[Calendar.DAY_OF_MONTH].toString()
                    // The weekday is passed false, so only the day number can get the now circle.
                    drawIndicatorText(
                        time,
                        false,
                        weekOfDayText,
                        (left + weekMarginLeft + weekIndicatorWidth / 2f).toInt(),
                        c,
                        textBaseLine,
                        bounds
                    )
                    drawIndicatorText(
                        time,
                        isNow,
                        dayOfMonthText,
                        (left + dateMarginLeft + dayIndicatorWidth / 2f).toInt(),
                        c,
                        textBaseLine,
                        bounds
                    )
                }
            }

            ZoomLevel.MONTH -> {
                drawItem(bounds, lm) { time, left, isNow ->
                    val dayText = calendar.apply {
                        timeInMillis = time
                    }.get(Calendar.DAY_OF_MONTH).toString()
                    // The day number is centered in its cell.
                    val dayMarginLeft = left + unitWidth / 2
                    drawIndicatorText(
                        time,
                        isNow,
                        dayText,
                        dayMarginLeft,
                        c,
                        textBaseLine,
                        bounds
                    )
                }
            }

            ZoomLevel.QUARTER,
            ZoomLevel.YEAR -> {
                //画现在
                val nowLeft =
                    bounds.left + (lm.timeToOffset(lm.getTimeItemStart(syncNowTime)) - lm.getCurrentOffset()).toInt()
                val nowText = calendar.apply {
                    timeInMillis = syncNowTime
                }.get(Calendar.DAY_OF_MONTH).toString()
                nowRect.set(
                    0,
                    0,
                    paint.measureText(nowText).toInt(),
                    bounds.height()
                )
                nowRect.offset(nowLeft + (unitWidth - nowRect.width()) / 2, 0)
                drawIndicatorText(
                    0L,
                    true,
                    nowText,
                    nowRect.centerX(),
                    c,
                    textBaseLine,
                    bounds
                )

                paint.color = textColorNormal
                if (timelineInfo.zoomLevel == ZoomLevel.YEAR) {
                    val currentOffset = lm.getCurrentOffset()
                    val rightOffset = currentOffset + bounds.width()
                    // Adding 31 days to the limit keeps the loop going past the right edge, so a
                    // month that crosses it still gets its centered label.
                    val rightTime = lm.offsetToTime(rightOffset) + ONE_DAY_MILLIS * 31
                    var firstVisibleTime: Long =
                        calendar.apply {
                            // The loop starts at the first day of the month holding
                            // lm.getCurrentTime(), aligned with getTimeItemStart to a day unit.
                            timeInMillis = lm.getCurrentTime()
                            set(Calendar.DAY_OF_MONTH, 1)
                        }.timeInMillis.getTimeItemStart(ONE_DAY_MILLIS)
                    while (firstVisibleTime < rightTime) {
                        val nextTime = calendar.apply {
                            timeInMillis = firstVisibleTime
                            set(Calendar.MONTH, get(Calendar.MONTH) + 1)
                        }.timeInMillis
                        // Each month label is centered between the month's start and the next
                        // month's start.
                        val middleTime = firstVisibleTime + (nextTime - firstVisibleTime) / 2
                        val middleOffset = lm.timeToOffset(middleTime) - currentOffset
                        val nextTimeText = formatMonth.format(firstVisibleTime) ?: ""
                        drawCenterTextNotOverlay(
                            nextTimeText,
                            middleOffset.toInt(),
                            textBaseLine,
                            c,
                            nowRect
                        )
                        firstVisibleTime = nextTime
                    }
                } else {
                    // 季度视图只在每周四标注日期
                    drawItem(bounds, lm) { timeItemStart, left, isNow ->
                        if (!isNow) {
                            val isThursday =
                                calendar.apply { timeInMillis = timeItemStart }
                                    .get(DAY_OF_WEEK) == THURSDAY
                            if (isThursday) {
                                val day = calendar.get(DAY_OF_MONTH).toString()
                                drawCenterTextNotOverlay(
                                    day,
                                    left + unitWidth / 2,
                                    textBaseLine,
                                    c,
                                    nowRect
                                )
                            }
                        }
                    }
                }
                // Drawn last for these two levels so the drag pill covers the labels beneath it.
                drawDragAfter(c, textBaseLine)
            }
        }
    }

    /**
     * Draws one label centered at centerX; for the now unit it also draws a circle and a line down
     * to the bottom.
     */
    private fun drawIndicatorText(
        time: Long,
        isNow: Boolean,
        text: String,
        centerX: Int,
        c: Canvas,
        textBaseLine: Float,
        bounds: Rect
    ) {
        val textWidth = paint.measureText(text)
        if (isNow) {
            paint.color = highlightIndicatorColor
            c.drawCircle(
                centerX.toFloat(),
                bounds.centerY().toFloat(),
                highlightCircleRadius,
                paint
            )
            // The half-stroke shift lines the marker up with the grid lines, which use the same
            // shift.
            val leftX = (centerX - dividerStrokeWidth / 2f)
            c.drawLine(
                leftX, bounds.centerY() + highlightCircleRadius, leftX, bounds.bottom.toFloat(),
                paint
            )
            paint.color = textColorCurrent
            c.drawText(
                text,
                centerX - textWidth / 2f,
                textBaseLine,
                paint
            )
        } else {
            // Labels at the first or last dragged unit are tinted; nothing matches when both are 0
            // and time is not 0.
            paint.color =
                if (time == dragTimeStart || time == dragTimeEnd) textColorDragItem else textColorNormal
            c.drawText(
                text, centerX - textWidth / 2f, textBaseLine,
                paint
            )
        }
    }

    /**
     * Draws centered text unless it collides with notOverlayRect; a null rect never blocks it.
     */
    private fun drawCenterTextNotOverlay(
        text: String,
        centerX: Int,
        textBaseLine: Float,
        c: Canvas,
        notOverlayRect: Rect?
    ) {
        val textWidth = paint.measureText(text)
        val textLeft = centerX - textWidth / 2f
        // 检查重叠
        val overlaps = notOverlayRect?.let {
            val y = textBaseLine.toInt()
            // Only the text's two ends at baseline height are tested. Rect.contains includes the
            // left and top edges but excludes the right and bottom.
            it.contains(textLeft.toInt(), y) || it.contains((textLeft + textWidth).toInt(), y)
        } == true

        if (!overlaps) {
            c.drawText(text, textLeft, textBaseLine, paint)
        }
    }

    /**
     * Fills the grid area on the host, then draws the lines, weekend shading and now line for the
     * zoom level.
     */
    private fun drawContent(
        c: Canvas,
        bounds: Rect,
        lm: TimeLineLayoutManager,
        timelineInfo: TimelineInfo
    ) {
        paint.color = contentBgColor
        c.drawRect(bounds, paint)
        //画网格、现在的指示线以及周末背景色
        val unitTime = lm.unitTime
        val unitWidth = lm.unitWidth
        when (timelineInfo.zoomLevel) {
            ZoomLevel.HOUR,
            ZoomLevel.DAY -> {
                // The day view draws lines only at whole hours, while the hour view draws one at
                // every unit.
                paint.color = dividerColor
                val isDay = timelineInfo.zoomLevel == ZoomLevel.DAY
                drawItem(bounds, lm) { time, left, isNow ->
                    if (isDay) {
                        calendar.timeInMillis = time
                        if (calendar.get(Calendar.MINUTE) == 0) {
                            val l = left - dividerStrokeWidth / 2f
                            c.drawLine(
                                l,
                                bounds.top.toFloat(),
                                l,
                                bounds.bottom.toFloat(),
                                paint
                            )
                        }
                    } else {
                        val l = left - dividerStrokeWidth / 2f
                        c.drawLine(l, bounds.top.toFloat(), l, bounds.bottom.toFloat(), paint)
                    }
                }
                //现在
                paint.color = highlightIndicatorColor
                // nowX and bounds both come from the host's onDraw, so the line lines up with the
                // red dot.
                val nowLeft = nowX - dividerStrokeWidth / 2f
                c.drawLine(nowLeft, bounds.top.toFloat(), nowLeft, bounds.bottom.toFloat(), paint)
            }

            // Weekends are shaded across the full cell. The now line uses the ruler's cell layout,
            // so it falls under the highlighted day number.
            ZoomLevel.WEEK, ZoomLevel.BIWEEK -> {
                drawItem(bounds, lm) { time, left, isNow 
                    ->
                    val dayOfWeek = calendar.apply {
                        timeInMillis = time
                    }.get(DAY_OF_WEEK)
                    if (dayOfWeek == SATURDAY || dayOfWeek == SUNDAY) {
                        paint.color = weekendBgColor
                        c.drawRect(
                            left.toFloat(),
                            bounds.top.toFloat(),
                            unitWidth + left.toFloat(),
                            bounds.bottom.toFloat(),
                            paint
                        )
                    }
                    if (isNow) {
                        val weekLeft =
                            unitWidth - dayIndicatorWidth - marginWeekAndDay - weekIndicatorWidth
                        val weekMarginLeft = weekLeft / 2
                        val dateMarginLeft = weekMarginLeft + weekIndicatorWidth + marginWeekAndDay
                        val l =
                            left + dateMarginLeft + dayIndicatorWidth / 2f - dividerStrokeWidth / 2f
                        paint.color = highlightIndicatorColor
                        c.drawLine(l, bounds.top.toFloat(), l, bounds.bottom.toFloat(), paint)
                    }
                }
            }

            ZoomLevel.MONTH,
            ZoomLevel.QUARTER,
            ZoomLevel.YEAR
                -> {
                // The calendar is set once per unit and reused by every check below.
                drawItem(bounds, lm) { timeItemStart, left, isNow ->
                    calendar.timeInMillis = timeItemStart
                    if (timelineInfo.zoomLevel == ZoomLevel.MONTH) {
                        val dayOfWeek = calendar.get(DAY_OF_WEEK)
                        if (dayOfWeek == SATURDAY || dayOfWeek == SUNDAY) {
                            paint.color = weekendBgColor
                            c.drawRect(
                                left.toFloat(),
                                bounds.top.toFloat(),
                                unitWidth + left.toFloat(),
                                bounds.bottom.toFloat(),
                                paint
                            )
                        }
                    }
                    when (timelineInfo.zoomLevel) {
                        ZoomLevel.QUARTER -> {
                            // In the quarter view a divider starts each Monday's unit.
                            val isFirstMonday =
                                calendar[DAY_OF_WEEK] == MONDAY
                            if (isFirstMonday) {
                                paint.color = dividerColor
                                val l = left - dividerStrokeWidth / 2f
                                c.drawLine(
                                    l,
                                    bounds.top.toFloat(),
                                    l,
                                    bounds.bottom.toFloat(),
                                    paint
                                )
                            }
                        }

                        ZoomLevel.YEAR ->
                            if (calendar[DAY_OF_MONTH] == 1) {
                                paint.color = dividerColor
                                val l = left - dividerStrokeWidth / 2f
                                c.drawLine(l, bounds.top.toFloat(), l, bounds.bottom.toFloat(), paint)
                            }

                        else -> {
                        }
                    }

                    if (isNow) {
                        // The now line runs through the center of the unit containing now.
                        val l = left + unitWidth / 2f - dividerStrokeWidth / 2f
                        paint.color = highlightIndicatorColor
                        c.drawLine(l, bounds.top.toFloat(), l, bounds.bottom.toFloat(), paint)
                    }
                }
            }
        }
    }

    /**
     * Sizes pass through getDp, and colors are read through the colorInSkin delegate.
     */
    companion object {
        private val textColorNormal by colorInSkin(R.color.text_color_4)
        private val textColorCurrent by colorInSkin(R.color.text_color_6)
        private val textColorDragItem by colorInSkin(R.color.text_color_1)
        private val bgColorDragItem by colorInSkin(R.color.btn_color_3)
        private val dividerColor by colorInSkin(R.color.divider_color_1)
        private val dividerStrokeWidth = 1.getDp()
        private val highlightCircleSize = 20.getDp()
        private val highlightCircleRadius = highlightCircleSize / 2f
        private val dragItemRadius = 12f.getDp()
        private val highlightIndicatorColor by colorInSkin(R.color.main_color_R1)
        private val contentBgColor by colorInSkin(R.color.bg_color_1_alpha_05)
        private val redDotRadius = 3.5f.getDp()
        private val weekIndicatorWidth = 30f.getDp()
        private val dayIndicatorWidth = 20f.getDp()
        private val marginWeekAndDay = 2f.getDp()
        private val dragYearIndicatorMargin = 8f.getDp()

        /**
         * The month and month-day patterns come from string resources; FastDateFormat instances
         * are thread-safe.
         */
        private val formatMonth: FastDateFormat = getApplicationContext().run {
            FastDateFormat.getInstance(getString(R.string.timelineitemdecoration_kt_str_0))
        }
        private val formatMonthDay: FastDateFormat = getApplicationContext().run {
            FastDateFormat.getInstance(
                getString(R.string.timelineitemdecoration_kt_str_1)
            )
        }
        /**
         * 24-hour time with no leading zero on the hour.
         */
        private val formatHourMinute = FastDateFormat.getInstance("H:mm")

        private val weekendBgColor by colorInSkin(R.color.bg_upload_color_8)
        /**
         * A single calendar is shared by all instances, so each step sets its time before reading
         * fields from it.
         */
        private val calendar: Calendar = Calendar.getInstance()
        /**
         * Returns the decoration cached under the block's root item id, creating it on first use.
         * The !! calls throw if the view tree has no store map or the root block has no uuid.
         */
        fun get(host: RecyclerView, headerItem: BlockResponse): TimelineItemDecoration {
            val rootExtParent = headerItem.rootExtParent
            val key = "timeline_decoration_" + rootExtParent.itemId
            val storeMap = host.findViewTreeViewModelStoreMap()!!
            return storeMap.getOrPut(key) {
                TimelineItemDecoration(
                    rootExtParent.block.uuid!!,
                    host,
                    key
                )
            } as TimelineItemDecoration
        }
    }
}
