package com.next.space.cflow.arch.webview

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Shows a web page's full-screen view (a playing video) over the whole window, hiding the system
 * bars, and puts everything back when the page leaves full screen.
 *
 * @param landscape whether to turn the screen to landscape while full screen.
 */
class WebViewFullScreenHelper(
    private val activity: Activity,
    private val window: Window,
    private val landscape: Boolean,
) {
    private var customView: View? = null
    private var container: FrameLayout? = null
    private var callback: WebChromeClient.CustomViewCallback? = null
    private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    val isFullScreen: Boolean
        get() = customView != null

    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        // A second request while one view is shown, or one without a view, is refused, as the
        // WebView expects.
        if (view == null || customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        val decor = window.decorView as? ViewGroup ?: run {
            callback?.onCustomViewHidden()
            return
        }
        val frame = FrameLayout(activity).apply {
            setBackgroundColor(Color.BLACK)
            addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        decor.addView(frame, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        customView = view
        container = frame
        this.callback = callback
        WindowInsetsControllerCompat(window, decor).apply {
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        if (landscape) {
            originalOrientation = activity.requestedOrientation
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    fun onHideCustomView() {
        val frame = container ?: return
        (window.decorView as? ViewGroup)?.removeView(frame)
        frame.removeAllViews()
        container = null
        customView = null
        WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
        if (landscape) {
            activity.requestedOrientation = originalOrientation
        }
        val cb = callback
        callback = null
        cb?.onCustomViewHidden()
    }
}
