/*
 * Contract for a horizontally scrolling timeline that converts between pixel offsets and
 * millisecond times. It supports deferred scroll targets and alignment to a point of the visible
 * width.
 */
package com.next.space.cflow.table.ui.timelinelayout.layoutmanager

import com.next.space.cflow.table.ui.base.HorizonScrollRecycleViewSyncHelper

interface ITimeCoordinateLayoutManager : HorizonScrollRecycleViewSyncHelper.HorizonScrollLayoutManager {
    /**
     * Picks the point of the visible width a time refers to. In the proxy implementation these are
     * the left edge, the middle and the right edge.
     */
    enum class TimeAlign { START, CENTER, END }

    //时间单位 毫秒
    val unitTime: Long


    //时间单位px
    val unitWidth: Int


    /**
     * Only records the target. Offsets change later, when consumePendingScroll applies it.
     */
    fun setPendingScroll(time: Long, align: TimeAlign = TimeAlign.START)

    /**
     * Returns true when a recorded target was applied.
     */
    fun consumePendingScroll(): Boolean

    // 时间偏移转换
    fun offsetToTime(offset: Long): Long

    /**
     * The alignment shifts the result so that the time lands at the chosen point of the visible
     * width.
     */
    fun timeToOffset(time: Long, align: TimeAlign = TimeAlign.START): Long

    fun getTimeItemStart(time: Long): Long


    // 时间布局宽度（px）
    val timeLayoutWidth: Int

    // 获取当前滚动偏移（像素）
    fun getCurrentOffset(align: TimeAlign = TimeAlign.START): Long

    // 获取当前滚动的毫秒时间戳（考虑单位时间）
    fun getCurrentTime(align: TimeAlign = TimeAlign.START): Long

    // 水平滚动方法
    fun horizonScrollBy(dx: Int): Int

    // 水平滚动指定时间
    fun scrollToTime(time: Long, align: TimeAlign)
}
