/*
 * Derives the timeline scale from a collection's timeline preference. The zoom level falls back to
 * MONTH when the preference or its zoom is null. That level then sets both how many milliseconds
 * one timeline unit covers and how many pixels wide one unit is drawn, so callers can turn a time
 * span into a width.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.table.CollectionTimelinePreference
import com.next.space.block.model.table.ZoomLevel
import com.zenrorel.utils.dp
import java.util.concurrent.TimeUnit

/**
 * 时间轴信息
 * @property unitTime 时间轴单位(每个单位是多少毫秒)
 * @property unitWidth 时间轴单位宽度
 */
data class TimelineInfo constructor(val timeBy: String?, val timeByEnd: String?, val preference: CollectionTimelinePreference?) {
    companion object {
        /**
         * 一天的 毫秒 时间
         */
        val UNIT_TIME_ONE_DAY = TimeUnit.DAYS.toMillis(1)

        /**
         * 默认时间轴单位宽度
         */
        val DEFAULT_UNIT_WIDTH = 34.dp
    }
    val zoomLevel: ZoomLevel = this.preference?.zoomLevel?:ZoomLevel.MONTH

    /**
     * HOUR and DAY zooms split time into 15-minute units; every other level uses one day per unit.
     */
    val unitTime: Long = when(zoomLevel){
        ZoomLevel.HOUR,ZoomLevel.DAY-> {//以15分钟为单位
            TimeUnit.MINUTES.toMillis(15)
        }
        ZoomLevel.QUARTER,ZoomLevel.YEAR, ZoomLevel.MONTH, ZoomLevel.BIWEEK, ZoomLevel.WEEK -> { //以天为单位
            TimeUnit.DAYS.toMillis(1)
        }
        else -> {   //以天为单位
            TimeUnit.DAYS.toMillis(1)
        }
    }


    val unitWidth: Int = when (this.zoomLevel) {
        ZoomLevel.HOUR -> 60.dp
        // Each 15-minute unit gets a quarter of 60.dp, so one hour (4 units) spans about 60.dp; at
        // HOUR zoom each 15-minute unit alone is 60.dp.
        ZoomLevel.DAY -> 60.dp/4
        ZoomLevel.WEEK -> 118.dp
        ZoomLevel.BIWEEK -> 88.dp
        ZoomLevel.MONTH -> 34.dp
        // A one-day unit here is a seventh of 98.dp, so a week is about 98.dp wide; YEAR likewise
        // spreads 120.dp over 30 days. Integer division can drop a remainder.
        ZoomLevel.QUARTER -> 98.dp/7
        ZoomLevel.YEAR -> 120.dp/30
        else -> 60.dp
    }
}
