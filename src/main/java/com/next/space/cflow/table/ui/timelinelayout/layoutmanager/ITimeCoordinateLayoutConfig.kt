/*
 * Setters for a time-coordinate layout's time scale, visible width and change callback.
 */
package com.next.space.cflow.table.ui.timelinelayout.layoutmanager

interface ITimeCoordinateLayoutConfig {

    // 单位时间
    fun setUnitTimeInMills(time: Long)

    // 单位时间宽度（px）
    fun setUnitTimeWidthInPx(width: Int)

    // 时间布局宽度（px）
    fun setTimeLayoutWidthInPx(width: Int)

    // 时间变化回调
    fun setOnTimeChanged(cbk: () -> Unit)
}
