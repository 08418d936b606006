package com.zenrorel.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import com.zenrorel.application.ApplicationInitializer

/**
 * Status bar and navigation bar sizes and visibility.
 */
object BarUtils {

    private fun dimenOfAndroid(name: String): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id != 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * The status bar height in px (the system's status_bar_height).
     */
    @JvmStatic
    fun getStatusBarHeight(): Int = dimenOfAndroid("status_bar_height")

    /**
     * The navigation bar height in px (the system's navigation_bar_height); 0 without one.
     */
    @JvmStatic
    fun getNavBarHeight(): Int = if (isSupportNavBar()) dimenOfAndroid("navigation_bar_height") else 0

    /**
     * Whether the status bar of [activity] shows (the window is not full screen and, on API 30+,
     * the status bar inset is visible).
     */
    @JvmStatic
    fun isStatusBarVisible(activity: Activity): Boolean {
        val window = activity.window ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insets = window.decorView.rootWindowInsets
            if (insets != null) {
                return insets.isVisible(WindowInsets.Type.statusBars())
            }
        }
        return (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
    }

    /**
     * Whether the device has a navigation bar: the real screen is larger than the usable display
     * area (the difference is the bar).
     */
    @JvmStatic
    fun isSupportNavBar(): Boolean {
        val wm = ApplicationInitializer.applicationContext
            .getSystemService(android.content.Context.WINDOW_SERVICE) as? WindowManager ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = wm.maximumWindowMetrics
            val insets = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())
            return insets.bottom > 0 || insets.left > 0 || insets.right > 0
        }
        @Suppress("DEPRECATION")
        val display = wm.defaultDisplay
        val size = Point()
        val realSize = Point()
        @Suppress("DEPRECATION")
        display.getSize(size)
        @Suppress("DEPRECATION")
        display.getRealSize(realSize)
        return realSize.y != size.y || realSize.x != size.x
    }

    /**
     * Whether the navigation bar of [activity] shows.
     */
    @JvmStatic
    fun isNavBarVisible(activity: Activity): Boolean {
        val window = activity.window ?: return false
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insets = decorView.rootWindowInsets
            if (insets != null) {
                return insets.isVisible(WindowInsets.Type.navigationBars())
            }
        }
        @Suppress("DEPRECATION")
        val flags = decorView.systemUiVisibility
        @Suppress("DEPRECATION")
        return (flags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
    }
}
