package com.zenrorel.utils

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * Guards against repeated actions (double taps): an action is legal when the same action was not
 * let through within the interval before.
 */
object RAUtils {

    /**
     * Interval of isLegalDefault, in ms.
     */
    const val DURATION_DEFAULT = 500L

    private const val DEFAULT_TAG = "RAUtils_default"

    private val lastTimes = ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun isLegalDefault(): Boolean = isLegal(DEFAULT_TAG, DURATION_DEFAULT)

    @JvmStatic
    fun isLegal(duration: Long): Boolean = isLegal(DEFAULT_TAG, duration)

    @JvmStatic
    fun isLegal(duration: Int): Boolean = isLegal(DEFAULT_TAG, duration.toLong())

    /**
     * True (and the time is noted) when the action of the tag was not let through in the last
     * duration ms.
     */
    @JvmStatic
    fun isLegal(tag: String, duration: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        synchronized(lastTimes) {
            val last = lastTimes[tag]
            if (last != null && now - last in 0 until duration) {
                return false
            }
            lastTimes[tag] = now
            return true
        }
    }

    @JvmStatic
    fun isLegal(tag: String, duration: Int): Boolean = isLegal(tag, duration.toLong())
}
