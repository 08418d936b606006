package com.zenrorel.view.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar look and size.
 */
object StatusBarUtils {

    /**
     * The status bar height in px (0 when the system gives none).
     */
    @JvmStatic
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Dark (true) or light status bar icons.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setStatusBarDark(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val decorView = activity.window?.decorView ?: return
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * A transparent status bar with the content drawn under it.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setTransparent(activity: Activity) {
        val window = activity.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Like setTransparent, and the navigation bar is drawn over as well.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setTransparentForWindow(activity: Activity) {
        setTransparent(activity)
        val window = activity.window ?: return
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * Makes the view (a placeholder at the top of the layout) as tall as the status bar, with a
     * transparent status bar above it.
     */
    @JvmStatic
    fun setStatusBarCustomerView(activity: Activity, view: View) {
        setTransparent(activity)
        val params = view.layoutParams ?: return
        params.height = getStatusBarHeight(activity)
        view.layoutParams = params
    }
}
