package com.zenrorel.utils

import android.util.Log

/**
 * Debug log under one tag ("DLog"); [enabled] turns it off (release builds).
 */
object DLog {

    private const val TAG = "DLog"

    @JvmStatic
    var enabled: Boolean = true

    @JvmStatic
    fun debug(msg: String?) {
        if (enabled) Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun info(msg: String?) {
        if (enabled) Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun warn(msg: String?) {
        if (enabled) Log.w(TAG, msg.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun error(msg: String?, throwable: Throwable? = null) {
        if (enabled) Log.e(TAG, msg.toString(), throwable)
    }
}
