package com.next.space.cflow.arch.utils

import android.app.Application
import android.util.Log
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import java.util.ArrayDeque

/**
 * The app's error monitor. No crash-reporting service is built into this app, so reports go to
 * the app's local log file (the one users can send from the settings), each with the signed-in
 * user and the latest breadcrumbs, and to logcat.
 */
object MonitorUtils {
    private const val TAG = "MonitorUtils"
    private const val MAX_BREADCRUMBS = 20

    @Volatile
    private var initialized = false

    @Volatile
    private var userId: String? = null

    private val breadcrumbs = ArrayDeque<String>()

    /**
     * Installs nothing global; it marks the monitor ready so reports carry the process name.
     */
    fun init(application: Application) {
        initialized = true
        enqueueLog(LogLevel.I, TAG, "monitor init: ${application.packageName}")
    }

    /**
     * There is no Firebase project in this build; the call only records that it was reached.
     */
    fun initFirebaseApp(application: Application) {
        enqueueLog(LogLevel.I, TAG, "firebase not configured for ${application.packageName}")
    }

    /**
     * Reports carry this user's id until another user signs in; a user without uuid clears it.
     */
    fun setUserInfo(user: UserDTO?) {
        userId = user?.uuid
    }

    fun addAnrBreadcrumb(event: String) {
        synchronized(breadcrumbs) {
            if (breadcrumbs.size >= MAX_BREADCRUMBS) breadcrumbs.removeFirst()
            breadcrumbs.addLast("${System.currentTimeMillis()} $event")
        }
    }

    fun sendException(throwable: Throwable) {
        sendException(throwable, null, null)
    }

    /**
     * As the three-argument form, with a [detail] text appended to the message line.
     */
    fun sendException(throwable: Throwable, extras: Map<String, String>?, message: String?, detail: String?) {
        sendException(throwable, extras, if (detail.isNullOrEmpty()) message else "${message ?: ""} $detail")
    }

    /**
     * Reports [throwable] with a [message] saying where it happened and optional [extras].
     */
    fun sendException(throwable: Throwable, extras: Map<String, String>?, message: String?) {
        val msg = buildString {
            append("exception, user=").append(userId ?: "")
            if (message != null) append(", message=").append(message)
            if (!extras.isNullOrEmpty()) append(", extras=").append(extras)
            append(", initialized=").append(initialized)
            append('\n').append(Log.getStackTraceString(throwable))
            val crumbs = synchronized(breadcrumbs) { breadcrumbs.toList() }
            if (crumbs.isNotEmpty()) {
                append("\nbreadcrumbs:\n").append(crumbs.joinToString("\n"))
            }
        }
        Log.e(TAG, msg)
        enqueueLog(LogLevel.E, TAG, msg)
    }

    /**
     * A failed HTTP call: the url, the method, the request summary (token masked by the caller) and
     * the error code ("http_<status>" or "http_<exception class>").
     */
    fun sendHttp(url: String, method: String, requestHeader: String, errCode: String) {
        val msg = "http error $errCode $method $url, user=${userId ?: ""}\n$requestHeader"
        Log.w(TAG, msg)
        enqueueLog(LogLevel.E, TAG, msg)
    }
}
