/*
 * Records how often and when a limited-time offer was shown, per offer key and space id, in
 * SpService storage. addShowCount bumps an integer counter and puts the current time at the front
 * of a JSON list of timestamps, newest first. The getters read that count and list back.
 */
package com.next.space.cflow.user.common

import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.arch.service.SpService

/**
 * 限时优惠配置
 */
object PreferentialConfig {
    private const val KEY_LAST_SHOW_TIME = "preferential_time_"
    private const val KEY_SHOW_ACTIVITY_COUNT = "preferential_count_"

    private fun getCountKey(key: String, spaceId: String) = "$KEY_SHOW_ACTIVITY_COUNT$key$spaceId"

    private fun getLastShowKey(key: String, spaceId: String) = "$KEY_LAST_SHOW_TIME$key$spaceId"

    /**
     * 增加展示次数
     */
    fun addShowCount(key: String, spaceId: String, recordCount: Int = 1) {
        // The counter always grows by exactly one; recordCount only caps how many timestamps are
        // kept.
        SpService.putInt(getCountKey(key, spaceId), getShowCount(key, spaceId) + 1, true)

         getShowTimeList(key, spaceId).toMutableList().apply {
            add(0, System.currentTimeMillis())
            // For example, recordCount 2 with stored [t2, t1] becomes [now, t2, t1] and is trimmed
            // to [now, t2]. A recordCount of 0 stores an empty list.
            while (size > recordCount) {
                removeLast()
            }

            SpService.putString(getLastShowKey(key, spaceId), JsonUtils.toJsonString(this), true)
        }
    }

    /**
     * 获取展示次数
     */
    fun getShowCount(key: String, spaceId: String) = SpService.getInt(getCountKey(key, spaceId), 0, true)

    /**
     * 最后一次展示时间
     */
    fun getLastShowTime(key: String, spaceId: String) = getShowTimeList(key, spaceId).firstOrNull() ?: 0

    /**
     * 获取记录的最老的一次展示时间
     */
    fun getRecordOldestShowTime(key: String, spaceId: String): Long {
        return getShowTimeList(key, spaceId).lastOrNull() ?: 0
    }

    /**
     * 获取展示时间列表，按时间新->老，排序
     */
    fun getShowTimeList(key: String, spaceId: String): List<Long> {
        return SpService.getString(getLastShowKey(key, spaceId), null, true)?.let {
            try {
                JsonUtils.toBean(it, LongArray::class.java)?.asList()
            } catch (e: Exception) {
                // Malformed JSON, a missing key or a null parse all yield an empty list, so
                // getLastShowTime and getRecordOldestShowTime fall back to 0.
                emptyList()
            }
        } ?: emptyList()
    }
}
