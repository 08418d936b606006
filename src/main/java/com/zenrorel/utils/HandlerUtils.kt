package com.zenrorel.utils

import android.os.Handler
import android.os.Looper

/**
 * Main thread helpers.
 */
object HandlerUtils {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun getMainHandler(): Handler = handler

    /**
     * Runs [runnable] now when on the main thread, else posts it there.
     */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (isMainThread()) runnable.run() else handler.post(runnable)
    }
}
