package com.calreren.katexview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import org.json.JSONObject

/**
 * WebView that typesets TeX with the KaTeX script from the app assets. Each render reports back
 * through ErrorMessageListener: onSuccess with the pixel bounds of the typeset formula, or onError
 * with KaTeX's message. A tap on the page body goes to the body click listener.
 */
class KatexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    interface ErrorMessageListener {
        fun onError(message: String)

        fun onSuccess(result: ShowResult)
    }

    /** The equation that was rendered and its box in view pixels. */
    data class ShowResult(val equation: String, val bounds: Rect)

    private val mainHandler = Handler(Looper.getMainLooper())
    private var pageFinished = false
    private var errorMessageListener: ErrorMessageListener? = null
    private var bodyClickListener: OnClickListener? = null
    private var displayMode = true
    private var textColor = Color.BLACK

    /** TeX as typed; setting it renders it. */
    var rawText: String = ""
        set(value) {
            field = value
            texLiteral = JSONObject.quote(value)
            render()
        }

    /** The shown TeX as a JavaScript string literal, as renderTex is handed it. */
    private var texLiteral = JSONObject.quote("")

    init {
        settings.apply {
            allowFileAccess = true
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            displayZoomControls = false
            builtInZoomControls = false
            setSupportZoom(false)
        }
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        setBackgroundColor(Color.TRANSPARENT)
        addJavascriptInterface(Bridge(), "KatexBridge")
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100 && !pageFinished) {
                    pageFinished = true
                    render()
                }
            }
        }
        loadPage()
    }

    /**
     * Shows [text], TeX already escaped for a single-quoted JavaScript string (backslashes and
     * quotes escaped, as equation blocks hold it in equation_text); TeX as typed goes to [rawText].
     */
    fun setText(text: String) {
        texLiteral = "'$text'"
        render()
    }

    fun setDisplayMode(displayMode: Boolean) {
        this.displayMode = displayMode
        render()
    }

    fun setTextColor(color: Int) {
        textColor = color
        render()
    }

    fun setOnErrorMessageListener(listener: ErrorMessageListener?) {
        errorMessageListener = listener
    }

    fun setOnBodyClickListener(listener: OnClickListener?) {
        bodyClickListener = listener
    }

    /** Typesets rawText once the page has loaded; an earlier call waits for the load. */
    private fun render() {
        if (!pageFinished) return
        val color = String.format("#%06X", 0xFFFFFF and textColor)
        evaluateJavascript(
            "javascript:renderTex($texLiteral,$displayMode,${JSONObject.quote(color)})",
            null
        )
    }

    private inner class Bridge {
        @JavascriptInterface
        fun onRendered(equation: String, left: Float, top: Float, width: Float, height: Float) {
            // Page coordinates are CSS pixels; the view's density turns them into view pixels.
            val density = resources.displayMetrics.density
            val bounds = Rect(
                (left * density).toInt(),
                (top * density).toInt(),
                ((left + width) * density).toInt(),
                ((top + height) * density).toInt()
            )
            mainHandler.post { errorMessageListener?.onSuccess(ShowResult(equation, bounds)) }
        }

        @JavascriptInterface
        fun onError(message: String) {
            mainHandler.post { errorMessageListener?.onError(message) }
        }

        @JavascriptInterface
        fun onBodyClick() {
            mainHandler.post { bodyClickListener?.onClick(this@KatexView) }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadPage() {
        loadDataWithBaseURL("file:///android_asset/katex/", """<!DOCTYPE html>
<html>
 <head>
  <meta name="viewport" content="width=device-width, initial-scale=1">
  <link rel="stylesheet" href="file:///android_asset/katex/katex.min.css">
  <script src="file:///android_asset/katex/katex.min.js"></script>
  <style>body{margin:0;padding:0;background:transparent;} #output{display:inline-block;}</style>
  <script>
    function renderTex(tex, displayMode, color) {
      var output = document.getElementById('output');
      output.style.color = color;
      try {
        katex.render(tex, output, {displayMode: displayMode, throwOnError: true});
        var box = output.getBoundingClientRect();
        KatexBridge.onRendered(tex, box.left, box.top, box.width, box.height);
      } catch (e) {
        output.innerHTML = '';
        KatexBridge.onError(String(e.message || e));
      }
    }
  </script>
 </head>
 <body onclick="KatexBridge.onBodyClick()">
   <div id="output"></div>
 </body>
</html>""", "text/html", "utf-8", null)
    }
}
