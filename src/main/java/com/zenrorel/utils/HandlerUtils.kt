package com.zenrorel.utils

import android.os.Handler
import android.os.Looper

/**
 * Main thread helpers.
 */
object HandlerUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun getMainHandler(): Handler = mainHandler

    /**
     * Runs [runnable] now when on the main thread, else posts it there.
     */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (isMainThread()) runnable.run() else mainHandler.post(runnable)
    }
}
