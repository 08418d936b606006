/*
 * Shows a CodeMirror page from the app assets in a WebView and controls it through
 * evaluateJavascript calls. A JSBridge object exposed to the page as "bridge" sends content,
 * selection and focus events back. Each constructor does the same setup: it enables JavaScript,
 * installs a client whose page-finished hook runs queued actions, registers the bridge, subscribes
 * to focus requests, then loads the page with optional query parameters. Setters go through
 * onPageFinished, so calls made before the page is ready are queued and replayed in order.
 * onTouchEvent decides for each gesture whether the parent may intercept, and onDestroy tears the
 * view down.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenrorel.arch.json.toJsonString
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import kotlin.math.abs
import kotlin.math.max

open class CodeMirrorView : WebView {

    companion object {
        const val PARAM_DARK_SKIN = "darkSkin"
    }

    constructor(context: Context) : super(context) {
        setWebContentsDebuggingEnabled(false)
        settings.javaScriptEnabled = true
        // Scrollbars fade only after 10 s (10 * 1000 ms).
        setScrollBarFadeDuration(10 * 1000)
        setScrollBarDefaultDelayBeforeFade(10 * 1000)
        isHorizontalScrollBarEnabled = true
        isVerticalScrollBarEnabled = false
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Queued blocks run in the order they were added, the queue is cleared, and only
                // then does pageFinished become true, so later setters run at once.
                post {
                    this@CodeMirrorView.onPageFinished.forEach {
                        it()
                    }
                    this@CodeMirrorView.onPageFinished.clear()
                    this@CodeMirrorView.pageFinished = true
                }
            }
        }
        addJavascriptInterface(jsBridge, "bridge")

        // observeOn moves focus events from the page onto the main thread before the view requests
        // focus.
        jsBridge.focusSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            requestFocusFromTouch()
        }

        load()
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        setWebContentsDebuggingEnabled(false)
        settings.javaScriptEnabled = true
        setScrollBarFadeDuration(10 * 1000)
        setScrollBarDefaultDelayBeforeFade(10 * 1000)
        isHorizontalScrollBarEnabled = true
        isVerticalScrollBarEnabled = false
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                post {
                    this@CodeMirrorView.onPageFinished.forEach {
                        it()
                    }
                    this@CodeMirrorView.onPageFinished.clear()
                    this@CodeMirrorView.pageFinished = true
                }
            }
        }
        addJavascriptInterface(jsBridge, "bridge")
        jsBridge.focusSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            requestFocusFromTouch()
        }

        load()
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setWebContentsDebuggingEnabled(false)
        settings.javaScriptEnabled = true
        setScrollBarFadeDuration(10 * 1000)
        setScrollBarDefaultDelayBeforeFade(10 * 1000)
        isHorizontalScrollBarEnabled = true
        isVerticalScrollBarEnabled = false
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                post {
                    this@CodeMirrorView.onPageFinished.forEach {
                        it()
                    }
                    this@CodeMirrorView.onPageFinished.clear()
                    this@CodeMirrorView.pageFinished = true
                }
            }
        }

        addJavascriptInterface(jsBridge, "bridge")
        jsBridge.focusSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            requestFocusFromTouch()
        }

        load()
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private var pageFinished = false
    private val onPageFinished: MutableList<() -> Unit> = mutableListOf()
    /**
     * With no primary constructor, Kotlin runs property initializers before each secondary
     * constructor body, so jsBridge and the queue already exist when the constructors use them.
     */
    private val jsBridge = JSBridge()
    fun getSelectionCoordinate(): Rect = jsBridge.selectionCoords
    val selectionRange get() = jsBridge.selectionRange
    val selectionPos get() = jsBridge.selectionPos
    val lineCount get() = jsBridge.lineCount
    private var verticalScrolling = false
    /**
     * Null means the direction of the current gesture is not decided yet; true means horizontal
     * and false means vertical.
     */
    private var horizontalScrolling: Boolean? = null
    private var lastDownEvent: MotionEvent? = null
    private var touchSlop = 0

    /**
     * Runs the block at once if the page has loaded, otherwise adds it to the queue.
     */
    private fun onPageFinished(block: () -> Unit) {
        if (pageFinished) {
            block()
        } else {
            onPageFinished.add(block)
        }
    }

    private fun load() {
        loadUrl(
            Uri.parse("file:///android_asset/codemirror/index.html").buildUpon().apply {
                getInitParams()?.toMap()?.forEach {
                    appendQueryParameter(it.key, it.value)
                }
            }.build().toString()
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (event == null) {
            return false
        }
        val lastDownEvent = lastDownEvent
        // The direction is decided once per gesture, on a move after the stored down event. With a
        // slop of 8, dx 12 and dy 5 counts as horizontal and the parent is told not to intercept.
        if (horizontalScrolling == null && lastDownEvent != null && lastDownEvent.action == MotionEvent.ACTION_DOWN && event.action == MotionEvent.ACTION_MOVE) {
            val disX = abs(event.rawX - lastDownEvent.rawX)
            val disY = abs(event.rawY - lastDownEvent.rawY)
            val biggerDis = max(disX, disY)
            if (biggerDis > touchSlop) {
                if (disX > disY) {
                    // x轴方向的移动
                    parent.requestDisallowInterceptTouchEvent(true)
                    horizontalScrolling = true
                } else {
                    // A vertical move keeps the parent out only after setVerticalScrolling(true).
                    // Otherwise the parent may intercept, for example to scroll the outer list.
                    if (verticalScrolling) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        horizontalScrolling = false
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            horizontalScrolling = null
            // obtain stores a copy, because the framework may recycle the passed event after
            // dispatch.
            this.lastDownEvent = MotionEvent.obtain(event)
        }
        val superResult = super.onTouchEvent(event)
        // Once the direction is set, this returns true for horizontal and false for vertical,
        // replacing the WebView's own result.
        return horizontalScrolling ?: superResult
    }

    fun setLanguage(language: String) {
        onPageFinished {
            evaluateJavascript(
                "javascript:setModeByName(${language.escape()})",
                null
            )
        }
    }

    fun setContent(content: String) {
        onPageFinished {
            // The escape output is placed straight into the script source as the argument.
            evaluateJavascript("javascript:setContent(${content.escape()})", null)
        }
    }

    fun setReadOnly(readOnly: Boolean) {
        onPageFinished {
            // True sends CodeMirror's 'nocursor' string; false sends the boolean false.
            val param = if (readOnly) {
                "'nocursor'"
            } else {
                false
            }
            evaluateJavascript("javascript:code.setOption('readOnly', $param)", null)
        }
    }

    fun setSelection(start: Int, end: Int? = null) {
        onPageFinished {
            // A null end is written into the script as the literal null.
            evaluateJavascript("javascript:setSelection($start, $end)", null)
        }
    }

    /**
     * 是否让代码自动换行吧
     */
    fun setLineWrapping(wrap: Boolean) {
        onPageFinished {
            evaluateJavascript("javascript:code.setOption('lineWrapping', $wrap)", null)
        }
    }

    fun setDarkSkin(isDark: Boolean) {
        onPageFinished {
            evaluateJavascript("javascript:setDarkSkin($isDark)", null)
        }
    }

    fun setIsFullScreen(isFull: Boolean) {
        onPageFinished {
            evaluateJavascript("javascript:setIsFullScreen($isFull)", null)
        }
    }

    fun observeContentChanges(): Observable<String> {
        return jsBridge.contentSubject
    }

    fun observeSelectionChanges(): Observable<Unit> {
        return jsBridge.selectionSubject
    }

    fun setVerticalScrolling(verticalScroll: Boolean) {
        verticalScrolling = verticalScroll
    }

    /**
     * Subclasses override this to add query parameters to the page URL.
     */
    protected open fun getInitParams(): InitParams? {
        return null
    }

    data class InitParams(
        val darkSkin: Boolean? = null
    ) {

        internal fun toMap(): Map<String, String> {
            return ArrayMap<String, String>().also {
                // Only non-null fields become entries, so InitParams() adds no query parameters.
                darkSkin?.let { theme -> it[PARAM_DARK_SKIN] = theme.toString() }
            }
        }
    }

    /**
     * The bridge and JavaScript are turned off and the page is blanked before the view is
     * detached; destroy comes last, because the WebView cannot be used after it.
     */
    fun onDestroy() {
        //页面消失 移除当前 webView 的引用相关的对象
        removeJavascriptInterface("bridge")
        settings.javaScriptEnabled = false
        loadUrl("about:blank")
        loadDataWithBaseURL(null, "", "text/html", "uft-8", null)
        // 此处父容器根据你放置的容器而定
        val parent = parent as? ViewGroup
        parent?.removeView(this)
        clearHistory()
        removeAllViews()
        destroy()
    }
}

/**
 * Every setter that takes text builds its script argument through this.
 */
private fun String.escape(): String {
    return toJsonString()
}
