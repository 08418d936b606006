/*
 * Routes URLs, phone numbers and window setup through Android system services. openLink normalizes
 * a URL and dispatches on its scheme: web schemes go to startByBrowser or to the in-app web view
 * route, "tel" goes to callTelephone, "mailto" goes to SystemUtils.sendEmail, and anything else
 * goes to a generic view intent. The other helpers stand alone: one focuses an EditText and shows
 * the keyboard after a delay, one reads the app's label, and one switches a Window to edge-to-edge
 * drawing.
 */
package com.next.space.cflow.arch.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.skin.isDarkSkin
import com.zenrorel.view.utils.SystemUtils

/**
 * 系统工具类
 *
 */
object SystemUtilsExtend {

    fun startByBrowser(context: Context, url: String) {
        try {
            val intent = Intent()
            // NEW_TASK lets this start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // 设置intent的Action属性
            intent.setAction("android.intent.action.VIEW")
            val purchaseUrl: String = url
            val content_url: Uri? = if (!url.startsWith("http")) {
                Uri.parse("http://$purchaseUrl")
            } else {
                Uri.parse(purchaseUrl)
            }
            // 设置intent的data和Type属性。
            intent.data = content_url
            // 跳转
            ContextCompat.startActivity(context, intent, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callTelephone(context: Context, phone: String) {
        try {
            // An existing "tel:" prefix is kept as is, so openLink can pass a full tel URI without
            // the prefix being doubled.
            val uri: Uri = if (phone.startsWith("tel:")) {
                Uri.parse(phone)
            } else {
                Uri.parse("tel:$phone")
            }
            // DIAL opens the dialer with the number filled in rather than placing the call.
            val intent = Intent("android.intent.action.DIAL", uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ContextCompat.startActivity(context, intent, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openLink(context: Context, url: String, startSystemBrowser: Boolean = false) {
        var uri = Uri.parse(url.trim())
        if (uri.scheme.isNullOrEmpty()) {
            uri = uri.buildUpon().scheme("http").path("//${uri.path}").build()
        }

        if (uri.scheme in listOf("http", "https")) {
            if (startSystemBrowser) {
                startByBrowser(context, uri.toString())
            } else {
                DRouter.build("/common/webView")
                    .putExtra("url", uri.toString())
                    .start()
            }
        } else if (uri.scheme == "tel") {
            callTelephone(context, uri.toString())
        } else if (uri.scheme == "mailto") {
            SystemUtils.sendEmail(context, uri.toString(), null, null, null).subscribe()
        } else {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                // The log tag is built from a frame of the current stack trace, and the failure is
                // logged rather than thrown.
                val element = Thread.currentThread().stackTrace[2]
                val tag = element.fileName + "-" + element.methodName
                enqueueLog(LogLevel.E, tag, "view url failed: $url" + ", Error:" + Log.getStackTraceString(e))
            }
        }
    }

    fun showSoftKeyboardDelayed(editText: EditText, delay: Long = 0L) {

        // Focus is requested at once, but the keyboard is shown from a posted runnable. Even a
        // delay of 0 defers it to a later pass of the view's message queue.
        editText.apply {
            requestFocus()
            postDelayed(
                {
                    SystemUtils.showSoftKeyBoard(context, this)
                },
                delay
            )
        }
    }

    /**
     * Returns this package's application label resource as text. Returns an empty string if the
     * application info is null or any step throws.
     */
    fun Context.getAppName(): String {
        return try {
            packageManager.run {
                val appInfo = getPackageInfo(
                    packageName,
                    0
                ).applicationInfo
                if (appInfo != null) {
                    getString(
                        appInfo.labelRes
                    )
                } else ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    @Suppress("DEPRECATION")
    fun Window.setLayoutFullScreen(statusBarColor: Int = Color.TRANSPARENT) {
        val attributes = attributes
        val windowInsetsController =
            WindowCompat.getInsetsController(this, decorView)
        // System bars stay visible. The status bar uses the light appearance (dark icons) unless
        // the current skin is dark.
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.isAppearanceLightStatusBars = !context.isDarkSkin
        addFlags(0x82010100.toInt())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the content is laid out behind the system bars instead of being inset by
            // them.
            setDecorFitsSystemWindows(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        // Writing the params back through the setter is what applies the cutout and size changes
        // made to them above.
        this.attributes = attributes
        setDimAmount(0f)
        this.statusBarColor = statusBarColor
        var decorVisibility = decorView.systemUiVisibility
        // These deprecated flags also request layout behind the status and navigation bars. Below
        // API 30 this is the only such request made here.
        decorVisibility = decorVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        decorView.systemUiVisibility = decorVisibility
    }
}
