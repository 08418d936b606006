package com.zenrorel.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.zenrorel.application.ApplicationInitializer

/**
 * Sizes of the screen (the whole display) and of the app's window area, in px.
 */
object ScreenUtils {

    private val context: Context
        get() = ApplicationInitializer.applicationContext

    @Suppress("DEPRECATION")
    private fun realSize(): Point {
        val point = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager == null) {
            val metrics = context.resources.displayMetrics
            point.set(metrics.widthPixels, metrics.heightPixels)
            return point
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.maximumWindowMetrics.bounds
            point.set(bounds.width(), bounds.height())
        } else {
            windowManager.defaultDisplay.getRealSize(point)
        }
        return point
    }

    @JvmStatic
    fun getScreenWidth(): Int = realSize().x

    @JvmStatic
    fun getScreenHeight(): Int = realSize().y

    /**
     * Width of the area the app draws in (without system decorations).
     */
    @JvmStatic
    fun getAppScreenWidth(): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getAppScreenHeight(): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun isPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * How many columns of columnWidth fit in totalWidth (at least one).
     */
    @JvmStatic
    fun spanCount(totalWidth: Int, columnWidth: Int): Int {
        if (columnWidth <= 0) {
            return 1
        }
        return (totalWidth / columnWidth).coerceAtLeast(1)
    }
}
