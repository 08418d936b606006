/*
 * Maps horizontal pixel offsets to epoch-millisecond times and back, keeping the scroll position
 * as an anchor offset plus an accumulated scroll delta. Scroll targets are stored as pending and
 * take effect only when consumePendingScroll runs; on first use with no target, it centres on the
 * current time. Changing the unit time, unit width or layout width re-anchors so the time at the
 * left edge stays where it was. Change notifications are coalesced into one post on the main
 * looper. Saved state holds a time and an alignment ordinal rather than pixels, so a restore still
 * works after the scale changes.
 */
package com.next.space.cflow.table.ui.timelinelayout.layoutmanager

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.next.space.cflow.arch.utils.getTimeItemStart as utilGetTimeItemStart
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.ITimeCoordinateLayoutManager.TimeAlign
import kotlin.math.roundToLong

class TimeCoordinateLayoutManagerProxy : ITimeCoordinateLayoutCompose {

    /**
     * Source for the unit time and unit width; it is read once, when passed to
     * setTimeUnitAndWidthFromTimeUnitInfoProvider.
     */
    interface TimeUnitInfoProvider {
        fun getUnitTimeInMills(): Long
        fun getUnitTimeWidthInPx(): Int
    }

    /**
     * Target time and alignment held until consumePendingScroll turns them into an anchor offset.
     */
    private class PendingScroll(
        val time: Long,
        val align: TimeAlign
    )

    /**
     * Listener run through notifyTask, never directly, so bursts of changes reach it once per
     * main-looper turn.
     */
    private var onScrollTimeChangeCbk: (() -> Unit)? = null

    /**
     * External listener told the target of every scrollToTime call, before that target is applied.
     */
    private var timeCoordinateScrollCallback: ((Long, TimeAlign) -> Unit)? = null

    fun setTimeCoordinateScrollCallback(
        cbk: (Long, TimeAlign) -> Unit
    ) {
        this.timeCoordinateScrollCallback = cbk
    }

    /**
     * Accepts Any? but throws IllegalStateException for null or any object that is not a
     * TimeUnitInfoProvider. Values that are not positive are silently ignored by the setters.
     */
    fun setTimeUnitAndWidthFromTimeUnitInfoProvider(provider: Any?) {
        if (provider is TimeUnitInfoProvider) {
            val unitTimeInMills = provider.getUnitTimeInMills()
            val unitTimeWidthInPx = provider.getUnitTimeWidthInPx()
            setTimeUnitAndWidth(unitTimeInMills, unitTimeWidthInPx)
        } else {
            throw IllegalStateException("provider需要实现TimeUnitInfoProvider接口: $provider")
        }
    }

    // -1 表示锚点尚未初始化
    private var anchorOffset = -1L
    /**
     * Pixels scrolled since the anchor was last set; it resets to 0 whenever the anchor is
     * recomputed.
     */
    private var scrollOffset = 0

    /**
     * Absolute left-edge offset; while the anchor is still -1 this value is not meaningful.
     */
    private fun getCurOffset(): Long = anchorOffset + scrollOffset

    override var unitTime = 1000L
        private set

    override var unitWidth = 100
        private set

    fun setTimeUnitAndWidth(time: Long, width: Int) {
        setUnitTimeInMills(time)
        setUnitTimeWidthInPx(width)
    }

    private var pendingScrollTime: PendingScroll? = null

    override fun setPendingScroll(time: Long, align: TimeAlign) {
        pendingScrollTime = PendingScroll(time, align)
    }

    /**
     * Applying a pending target replaces the anchor and drops the scroll delta. Example: unitTime
     * 1000, unitWidth 100, layoutWidth 400, target 2500 with CENTER gives anchor 250 - 200 = 50.
     */
    override fun consumePendingScroll(): Boolean {
        pendingScrollTime?.let { pending ->
            anchorOffset = timeToOffset(pending.time, pending.align)
            scrollOffset = 0
            pendingScrollTime = null
            notifyTimeChanged()
            return true
        }

        // Without a target, only the first call centres on now; later calls leave the position
        // alone.
        if (anchorOffset == -1L) {
            anchorOffset = timeToOffset(System.currentTimeMillis(), TimeAlign.CENTER)
        }
        return false
    }

    /**
     * Accepts the whole delta with no bounds, so the timeline scrolls without limit and the return
     * value always equals dx.
     */
    override fun horizonScrollBy(dx: Int): Int {
        scrollOffset += dx
        if (dx != 0) {
            notifyTimeChanged()
        }
        return dx
    }

    /**
     * The callback is posted to the main looper, so it runs there whatever thread changed the
     * offsets.
     */
    private val notifyChangeHandler = Handler(Looper.getMainLooper())
    private var hasPendingNotifyTask = false
    private val notifyTask = Runnable {
        onScrollTimeChangeCbk?.invoke()
        hasPendingNotifyTask = false
    }

    /**
     * While a post is queued, further changes add nothing; the flag clears only after the callback
     * has run. With no callback set, nothing is posted.
     */
    private fun notifyTimeChanged() {
        if (onScrollTimeChangeCbk != null && !hasPendingNotifyTask) {
            hasPendingNotifyTask = true
            notifyChangeHandler.post(notifyTask)
        }
    }

    /**
     * Runs a scale or width change while keeping the left-edge time fixed. Example: unitTime 1000,
     * left edge at offset 250 (2500 ms); unitWidth goes from 100 to 200, giving anchor 500 and
     * scroll 0.
     */
    private fun updateOffset(updateBlock: () -> Unit) {
        if (anchorOffset == -1L) {
            // Anchor not initialised yet: keep the marker so first layout can centre on now.
            updateBlock()
            notifyTimeChanged()
            return
        }
        // The time must be read before the block runs, because the block changes the factors used
        // for the conversion.
        val currentTime = getCurrentTime(TimeAlign.START)
        updateBlock()
        anchorOffset = timeToOffset(currentTime, TimeAlign.START)
        scrollOffset = 0
        notifyTimeChanged()
    }

    override fun setUnitTimeInMills(time: Long) {
        if (time > 0) {
            updateOffset { unitTime = time }
        }
    }

    override fun setUnitTimeWidthInPx(width: Int) {
        if (width > 0) {
            updateOffset { unitWidth = width }
        }
    }

    private var layoutWidth = 0

    override fun setTimeLayoutWidthInPx(width: Int) {
        if (width > 0) {
            updateOffset { layoutWidth = width }
        }
    }

    override fun setOnTimeChanged(cbk: () -> Unit) {
        onScrollTimeChangeCbk = cbk
    }

    /**
     * Delegates to the shared getTimeItemStart helper, using the current unitTime.
     */
    override fun getTimeItemStart(time: Long): Long {
        return time.utilGetTimeItemStart(unitTime)
    }

    override val timeLayoutWidth: Int get() = layoutWidth

    override fun getCurrentOffset(align: TimeAlign): Long {
        val base = getCurOffset()
        return when (align) {
            TimeAlign.START -> base
            // Integer division; when layoutWidth is still 0, CENTER and END equal START.
            TimeAlign.CENTER -> base + timeLayoutWidth / 2
            TimeAlign.END -> base + timeLayoutWidth
        }
    }

    override fun getCurrentTime(align: TimeAlign): Long {
        return offsetToTime(getCurrentOffset(align))
    }

    override fun offsetToTime(offset: Long): Long {
        // Offset / unitWidth * unitTime, rounded. Example: offset 250 at 100 px per 1000 ms gives
        // 2500 ms.
        return (offset.toDouble() / unitWidth * unitTime).roundToLong()
    }

    override fun timeToOffset(time: Long, align: TimeAlign): Long {
        // The inverse of offsetToTime. Aligned variants subtract half or all of the layout width
        // so the time sits at the middle or the right edge.
        val offset = (time.toDouble() / unitTime * unitWidth).roundToLong()
        return when (align) {
            TimeAlign.START -> offset
            TimeAlign.CENTER -> offset - timeLayoutWidth / 2
            TimeAlign.END -> offset - timeLayoutWidth
        }
    }

    /**
     * The default state targets the current time at the centre.
     */
    override fun initialHorizonScrollState(saveState: Bundle) {
        saveState.putLong(SAVED_SCROLL_TIME, System.currentTimeMillis())
        saveState.putInt(SAVED_SCROLL_TIME_ALIGN, TimeAlign.CENTER.ordinal)
    }

    override fun saveHorizonScrollState(saveState: Bundle) {
        // A target not yet consumed wins over the live position, so a save made before layout
        // keeps the requested target.
        val (time, align) = pendingScrollTime?.let { it.time to it.align }
            ?: (getCurrentTime(TimeAlign.START) to TimeAlign.START)

        saveState.putLong(SAVED_SCROLL_TIME, time)
        saveState.putInt(SAVED_SCROLL_TIME_ALIGN, align.ordinal)
    }

    companion object {
        const val SAVED_SCROLL_TIME = "saved_scroll_time"
        const val SAVED_SCROLL_TIME_ALIGN = "saved_scroll_time_align"
    }

    override fun restoreHorizonScrollState(saveState: Bundle) {
        when {
            saveState.containsKey(SAVED_SCROLL_TIME) -> {
                val savedTime = saveState.getLong(SAVED_SCROLL_TIME)
                val alignIndex = saveState.getInt(SAVED_SCROLL_TIME_ALIGN)
                // An ordinal out of range falls back to START; getInt returns 0 (START) when the
                // align key is absent.
                val savedAlign = TimeAlign.values().getOrNull(alignIndex)
                scrollToTime(
                    savedTime,
                    savedAlign ?: TimeAlign.START
                )
            }

            // With no saved time, an existing pending target is kept; otherwise the view centres
            // on now.
            pendingScrollTime == null -> {
                scrollToTime(
                    System.currentTimeMillis(),
                    TimeAlign.CENTER
                )
            }
        }
    }

    override fun scrollToTime(time: Long, align: TimeAlign) {
        setPendingScroll(time, align)
        // Only the target is reported here; the offsets move when consumePendingScroll later
        // applies it.
        timeCoordinateScrollCallback?.invoke(time, align)
    }

}
