package com.zenrorel.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Process helpers.
 */
object ProcessUtils {

    /**
     * The name of the current process: Application.getProcessName() on API 28+, else the
     * ActivityManager's entry for this pid, else /proc/self/cmdline; empty when none is known.
     */
    @JvmStatic
    fun getProcessName(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val pid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.let { return it.processName }
        return try {
            java.io.File("/proc/self/cmdline").readText().trim { it <= ' ' }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Whether this is the app's main process (its name is the package name).
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        return context.packageName == getProcessName(context)
    }
}
