package com.zenrorel.view.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.application.activity.findActivity
import com.zenrorel.arch.XXF
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Keyboard, clipboard, share and system picker helpers.
 */
object SystemUtils {

    @JvmField
    val SHARE_WECHAT_FRIEND_COMPONENT = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")

    @JvmField
    val SHARE_WECHAT_CIRCLE_COMPONENT = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")

    @JvmField
    val SHARE_QQ_FRIEND_COMPONENT = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")

    @JvmField
    val SHARE_WEIBO_FRIEND_COMPONENT = ComponentName("com.sina.weibo", "com.sina.weibo.weiboshare.WeiboShareActivity")

    @JvmField
    val SHARE_WEIBO_CIRCLE_COMPONENT = ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity")

    private fun inputMethodManager(context: Context): InputMethodManager? {
        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    /**
     * Hides the keyboard of the context's activity (its focused view).
     */
    @JvmStatic
    fun hideSoftKeyBoard(context: Context?) {
        hideSoftKeyBoard(context, false)
    }

    /**
     * With clearFocus, the focused view also loses focus.
     */
    @JvmStatic
    fun hideSoftKeyBoard(context: Context?, clearFocus: Boolean) {
        val activity = context?.findActivity() ?: return
        val focus = activity.currentFocus ?: activity.window?.decorView
        hideSoftKeyBoard(activity, focus, clearFocus)
    }

    @JvmStatic
    fun hideSoftKeyBoard(context: Context?, view: View?) {
        hideSoftKeyBoard(context, view, false)
    }

    @JvmStatic
    fun hideSoftKeyBoard(context: Context?, view: View?, clearFocus: Boolean) {
        if (context == null || view == null) {
            return
        }
        inputMethodManager(context)?.hideSoftInputFromWindow(view.windowToken, 0)
        if (clearFocus) {
            view.clearFocus()
        }
    }

    /**
     * Shows the keyboard for the view (focusing it); without a view, for the activity's focused view.
     */
    @JvmStatic
    @JvmOverloads
    fun showSoftKeyBoard(context: Context?, view: View? = null) {
        if (context == null) {
            return
        }
        val target = view ?: context.findActivity()?.currentFocus ?: return
        target.requestFocus()
        inputMethodManager(context)?.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Shows the keyboard for the view even when the system would not (after the view is laid out).
     */
    @JvmStatic
    fun showSoftKeyBoardForce(context: Context?, view: View?) {
        if (context == null || view == null) {
            return
        }
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.post {
            inputMethodManager(context)?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        }
    }

    /**
     * True for the search action of the keyboard, or for the enter key.
     */
    @JvmStatic
    fun isSearchClick(actionId: Int, event: KeyEvent?): Boolean {
        return actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
    }

    @JvmStatic
    fun copyTextToClipboard(text: CharSequence?) {
        val context = ApplicationInitializer.applicationContext
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }

    private fun start(context: Context, intent: Intent): Observable<Boolean> {
        return Observable.fromCallable {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Shares the text through the chooser, or straight to the component when one is given.
     */
    @JvmStatic
    fun shareText(context: Context, text: CharSequence?, componentName: ComponentName?): Observable<Boolean> {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        val target = if (componentName != null) intent.setComponent(componentName) else Intent.createChooser(intent, null)
        return start(context, target)
    }

    /**
     * Opens the mail app on a message to the address (a plain address or a mailto: URI).
     */
    @JvmStatic
    fun sendEmail(
        context: Context,
        email: String,
        subject: String?,
        text: String?,
        cc: Array<String>?
    ): Observable<Boolean> {
        val uri = if (email.startsWith("mailto:")) Uri.parse(email) else Uri.parse("mailto:$email")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        cc?.let { intent.putExtra(Intent.EXTRA_CC, it) }
        return start(context, intent)
    }

    /**
     * Lets the user pick one document of the MIME types and emits its URI (nothing when cancelled).
     */
    @JvmStatic
    @JvmOverloads
    fun selectFileUri(activity: FragmentActivity, mimeTypes: Array<String> = arrayOf("*/*")): Observable<Uri> {
        val intent = documentIntent(mimeTypes, false)
        return XXF.startActivityForResult(activity, intent, REQUEST_SELECT_FILE)
            .filter { it.isOk && it.data?.data != null }
            .map { it.data!!.data!! }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Lets the user pick documents of the MIME types and emits their URIs.
     */
    @JvmStatic
    @JvmOverloads
    fun selectMultipleFileUri(activity: FragmentActivity, mimeTypes: Array<String> = arrayOf("*/*")): Observable<List<Uri>> {
        return Observable.just(true)
            .flatMap(SelectMultipleFileUriFunction(activity, documentIntent(mimeTypes, true)))
    }

    private fun documentIntent(mimeTypes: Array<String>, multiple: Boolean): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (mimeTypes.size == 1) mimeTypes[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
    }

    private const val REQUEST_SELECT_FILE = 59996
}
