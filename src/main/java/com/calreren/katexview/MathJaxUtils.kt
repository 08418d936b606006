/*
 * Renders TeX to SVG markup through one shared MathJaxView held by this object, and creates that
 * view lazily on first use. A request is sent to the view's JavaScript, and the JSON-encoded
 * result is decoded. Any MathJax error markers in the result turn the stream into an error.
 * isFinish holds requests back until the page has loaded, and release resets both fields so the
 * next request builds a new view.
 */
package com.calreren.katexview

import android.webkit.ValueCallback
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.JsonUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.regex.Pattern

object MathJaxUtils {

    var mathJaxView: MathJaxView? = null

    var isFinish = false

    private fun tex2svg(
        tex: String,
        @Suppress("SameParameterValue") isRaw: Boolean,
        displayMode: Boolean = true,
        callback: ValueCallback<String>
    ) {
        // Until the page is ready, the request is passed to initMathJax as its callback, so it
        // runs once loading finishes.
        if (mathJaxView != null && isFinish) mathJaxView!!.setText(tex, isRaw, displayMode, callback)
        else initMathJax { tex2svg(tex, isRaw, displayMode, callback) }
    }

    private fun tex2svgObserver(
        tex: String,
        isRaw: Boolean,
        displayMode: Boolean = true
    ): Observable<String> {
        // Emits the single result the callback delivers and then completes.
        return Observable.create { emitter ->
            tex2svg(tex, isRaw, displayMode, ValueCallback {
                emitter.onNext(it)
                emitter.onComplete()
            })
        }
    }

    fun tex2svgOrError(
        tex: String,
        isRaw: Boolean,
        displayMode: Boolean = true
    ): Observable<String> = tex2svgObserver(tex, isRaw, displayMode)
        .observeOn(Schedulers.io())
        .map {
            // evaluateJavascript returns its value JSON-encoded, so the quoted string is decoded
            // here.
            JsonUtils.toBean(it, String::class.java)!!
        }
        .doOnNext {
            // Every data-mjx-error value is appended, and a non-empty result is thrown as
            // MathParserException, which reaches subscribers as onError.
            val pattern = Pattern.compile("data-mjx-error=\"([^\"]+)\"")
            val matcher = pattern.matcher(it)
            val builder = StringBuilder()
            while (matcher.find()) {
                builder.append(matcher.group(1))
            }
            val error = builder.toString()
            if (error.isNotEmpty())
                throw MathParserException(error)
        }

    /**
     * 初始化MathJax
     */
    fun initMathJax(function: (() -> Unit)? = null) {
        if (mathJaxView == null) {
            mathJaxView = MathJaxView(XXF.application)
        }
        if (!isFinish) {
            mathJaxView?.onPageFinished {
                isFinish = true
                function?.invoke()
            }
        }
    }

    /**
     * 释放MathJax
     *
     */
    fun release() {
        isFinish = false
        mathJaxView?.destroy()
        mathJaxView = null
    }
}
