/*
 * Follows one page load in a WebView and reports how it ends through an RxJava emitter.
 * onPageFinished emits true and then completes, while onReceivedError sends an error instead. When
 * a link is followed, URLs starting with http are loaded again in the same view, and all other
 * URLs are dropped. Each callback logs with a tag built from a stack frame's file and method name.
 * These logs go through saveLogForTag, except the error log, which is always queued. After a page
 * finishes, a delayed check may inject a viewport meta tag.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import io.reactivex.rxjava3.core.ObservableEmitter

class NodeEmbedBlockViewHolderLinkWebViewClient internal constructor(private val emitter: ObservableEmitter<Boolean>,private val holder: NodeEmbedBlockViewHolder) :
    WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The prefix check lets both http and https through. Both branches return true, so the
        // WebView never handles the navigation itself.
        return if (url != null && url.startsWith("http")) {

            "${Thread.currentThread().stackTrace[2].fileName}-${
                Thread.currentThread().stackTrace[2].methodName          
            }".apply {
                if (saveLogForTag(this)) {
                    enqueueLog(LogLevel.D, this,"shouldOverrideUrlLoading: $url")
                }
            }
            view?.loadUrl(url)
            true
        } else {

            "${Thread.currentThread().stackTrace[2].fileName}-${
                Thread.currentThread().stackTrace[2].methodName          
            }".apply {
                if (saveLogForTag(this)) {
                    enqueueLog(LogLevel.D, this,"shouldOverrideUrlLoading block url: $url")
                }
            }
            // Other schemes, such as mailto: or intent:, are consumed without loading anything, so
            // the click only produces this log.
            true
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        "${Thread.currentThread().stackTrace[2].fileName}-${
            Thread.currentThread().stackTrace[2].methodName          
        }".apply {
            if (saveLogForTag(this)) {
                enqueueLog(LogLevel.D, this,"onLoadResource url: $url")
            }
        }
        super.onLoadResource(view, url)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, descr: String?, failingUrl: String?) {
        "${Thread.currentThread().stackTrace[2].fileName}-${
            Thread.currentThread().stackTrace[2].methodName          
        }".let { tag ->
            enqueueLog(LogLevel.E, tag,"" +
                    "load url error! url=$failingUrl, [$errorCode]: $descr")
        }
        // The exception message repeats the logged text, so subscribers get the same URL, code and
        // description.
        emitter.onError(RuntimeException("load url error! url=$failingUrl, [$errorCode]: $descr"))
    }


    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        "${Thread.currentThread().stackTrace[2].fileName}-${
            Thread.currentThread().stackTrace[2].methodName          
        }".apply {
            if (saveLogForTag(this)) {
                enqueueLog(LogLevel.D, this,"onPageStarted: $url")
            }
        }
    }

    /**
     * The default handling cancels the load, so pages with certificate errors are not shown.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        "${Thread.currentThread().stackTrace[2].fileName}-${
            Thread.currentThread().stackTrace[2].methodName          
        }".apply {
            if (saveLogForTag(this)) {
                enqueueLog(LogLevel.D, this,"onPageFinished: $url")
            }
        }


        // The first finished page completes the stream. Pages finished later in the same view
        // reach an emitter that has already completed.
        emitter.onNext(true)
        emitter.onComplete()

        // Once the page has settled, give music.163.com pages a device-width viewport
        holder.mBinding.webView.postDelayed({
            // The one-second delay and the URL comparison skip the injection if the view has moved
            // to a different page in the meantime.
            if (holder.mBinding.webView.url == url) {
                url?.apply {
                    // This is a plain substring test on the whole URL, so the host text can appear
                    // anywhere in it.
                    if (contains("music.163.com")) {
                        view?.loadUrl("javascript:var meta = document.createElement('meta'); " +
                                "meta.setAttribute('name', 'viewport'); " +
                                "meta.setAttribute('content', 'width=device-width'); " +
                                "document.getElementsByTagName('head')[0].appendChild(meta);")
                    }
                }
            }
        }, 1000)
    }
}
