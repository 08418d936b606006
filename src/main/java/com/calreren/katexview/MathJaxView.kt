/*
 * A WebView that loads a local MathJax page and converts TeX to SVG markup by calling that page's
 * tex2svg function. Work submitted before loading ends is queued through onPageFinished and runs
 * when the chrome client reports progress 100. After that, submitted work runs at once. setText
 * picks one of two ways to quote the TeX into the script call.
 */
package com.calreren.katexview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import org.json.JSONObject

class MathJaxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "MathJaxView"
    }

    private var pageFinished = false
    private val onPageFinished = mutableListOf<() -> Unit>()

    /**
     * 是否页面加载完毕
     * @param block Function0<Unit>
     * @return Boolean
     */
    fun onPageFinished(block: () -> Unit): Boolean {
        if (pageFinished) {
            block()
            return true
        }
        onPageFinished.add(block)
        return false
    }

    init {
        WebView.setWebContentsDebuggingEnabled(false)

        settings.apply {
            allowFileAccess = true
            javaScriptEnabled = true
            allowContentAccess = true

            cacheMode = WebSettings.LOAD_NO_CACHE
            displayZoomControls = false
            builtInZoomControls = false
            setSupportZoom(false)
            useWideViewPort = false
            domStorageEnabled = true
            databaseEnabled = true
        }

        webChromeClient = object: WebChromeClient(){
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Queued blocks run in the order they were added, the list is emptied, and then
                // the flag is set so later callers run directly.
                if(newProgress == 100){
                    onPageFinished.forEach {
                        it.invoke()
                    }
                    onPageFinished.clear()
                    pageFinished = true
                }
            }
        }

        setBackgroundColor(Color.TRANSPARENT)
        // Loading starts last, after the chrome client is set, so the progress callback that
        // drains the queue is already in place.
        loadData()
    }

    fun setText(text: String, isRaw: Boolean, displayMode: Boolean = true, callback: ValueCallback<String>) {
        // Raw text goes through JSONObject.quote, which gives a double-quoted literal with its
        // special characters escaped; otherwise quoteEscaped builds a single-quoted literal.
        if (isRaw) evaluateJavascript("javascript:tex2svg(${JSONObject.quote(text)},$displayMode)", callback)
        else evaluateJavascript("javascript:tex2svg('${quoteEscaped(text)}',$displayMode)", callback)
    }

    private fun quoteEscaped(text: String): String {
        val builder = StringBuilder(text.length + 16)
        var i = 0
        while (i < text.length) {
            val c = text[i]
            // A backslash and the character after it are copied as a pair unchanged, so escapes
            // already in the TeX pass through, and only a backslash at the very end is doubled;
            // for example it's becomes it\'s, while a\'b stays a\'b.
            if (c == '\\' && i + 1 < text.length) {
                builder.append(c).append(text[i + 1])
                i += 2
                continue
            }
            when (c) {
                '\\' -> builder.append("\\\\")
                '\'' -> builder.append("\\'")
                '\n' -> builder.append("\\n")
                '\r' -> builder.append("\\r")
                '\u2028' -> builder.append("\\u2028")
                '\u2029' -> builder.append("\\u2029")
                else -> builder.append(c)
            }
            i++
        }
        return builder.toString()
    }

    private fun loadData() {
        // The asset base URL lets the relative script paths resolve, and the page's global tex2svg
        // returns the outerHTML of the first child of MathJax's output.
        loadDataWithBaseURL("file:///android_asset/", """<!DOCTYPE html>
<html lang="en">
 <head>
  <script>
    MathJax = {
      loader: {load: ['[tex]/mhchem']},
      svg: {
        scale: 1,
        fontCache: 'local',
        displayAlign: 'center',
        mathmlSpacing: false,
        internalSpeechTitles: true,
        exFactor: 150
      },
      startup: {
        ready: function () {
          MathJax.startup.defaultReady();
        }
      }
    }
  </script>
  <script id="MathJax-script" src="file:///android_asset/mathjax/tex-mml-svg.js"></script>
  <script src="file:///android_asset/mathjax/input/tex/extensions/color.js"></script>
  <script>
    function tex2svg(tex,displayMode){
      return MathJax.tex2svg(tex,{display: displayMode}).firstChild.outerHTML
    }
  </script>
 </head>
 <body>
     <div id="output"></div>
 </body>
</html>""", "text/html", "utf-8", "about:blank")
    }
}
