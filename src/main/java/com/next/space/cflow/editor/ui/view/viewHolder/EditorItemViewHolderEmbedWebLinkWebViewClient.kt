package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import io.reactivex.rxjava3.core.ObservableEmitter

class EditorItemViewHolderEmbedWebLinkWebViewClient internal constructor(
	private val emitter: ObservableEmitter<Boolean>,
	private val holder: EditorItemViewHolderEmbedWeb,
) : WebViewClient() {

	override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
		// Http and https links load in this same WebView; every other scheme is only logged and
		// dropped.
		if (url?.startsWith("http") == true) {
			val element = Thread.currentThread().stackTrace[2]
			val tag = "${element.fileName}-${element.methodName}"
			if (saveLogForTag(tag)) {
				enqueueLog(LogLevel.D, tag, "shouldOverrideUrlLoading: $url")
			}
			view?.loadUrl(url)
		} else {
			val element = Thread.currentThread().stackTrace[2]
			val tag = "${element.fileName}-${element.methodName}"
			if (saveLogForTag(tag)) {
				enqueueLog(LogLevel.D, tag, "shouldOverrideUrlLoading block url: $url")
			}
		}
		// Always true, so the WebView never handles navigation by itself; loading goes only
		// through the branch above.
		return true
	}

	override fun onLoadResource(view: WebView?, url: String?) {
		val element = Thread.currentThread().stackTrace[2]
		val tag = "${element.fileName}-${element.methodName}"
		if (saveLogForTag(tag)) {
			enqueueLog(LogLevel.D, tag, "onLoadResource url: $url")
		}
		super.onLoadResource(view, url)
	}

	override fun onReceivedError(
		view: WebView?,
		errorCode: Int,
		description: String?,
		failingUrl: String?
	) {
		val element = Thread.currentThread().stackTrace[2]
		val tag = "${element.fileName}-${element.methodName}"

		"".plus("load url error! url=$failingUrl, [$errorCode]: $description")
			.apply {
				enqueueLog(LogLevel.E, tag, this)
				// Any main-frame error ends the load stream with an error, carrying the same text
				// as the log.
				emitter.onError(RuntimeException(this))
			}
	}

	override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
		val element = Thread.currentThread().stackTrace[2]
		val tag = "${element.fileName}-${element.methodName}"
		if (saveLogForTag(tag)) {
			enqueueLog(LogLevel.D, tag, "onPageStarted: $url")
		}
	}

	override fun onReceivedSslError(
		view: WebView?,
		handler: SslErrorHandler?,
		error: SslError?
	) {
		super.onReceivedSslError(view, handler, error)
	}

	override fun onPageFinished(view: WebView?, url: String?) {
		val element = Thread.currentThread().stackTrace[2]
		val tag = "${element.fileName}-${element.methodName}"
		if (saveLogForTag(tag)) {
			enqueueLog(LogLevel.D, tag, "onPageFinished: $url")
		}
		// Emits once and completes; later onNext calls after completion are ignored by the
		// emitter.
		emitter.onNext(true)
		emitter.onComplete()
		holder.typedBinding.webView.postDelayed({
			// Runs one second later and only if the WebView is still on the same URL, so a page
			// changed meanwhile is left alone.
			if (holder.typedBinding.webView.url == url&&url?.contains("music.163.com")==true) {
				//如果是加载网易音乐需要执行此代码
				view?.loadUrl("javascript:var meta = document.createElement('meta'); meta.setAttribute('name', 'viewport'); meta.setAttribute('content', 'width=device-width'); document.getElementsByTagName(\'head\')[0].appendChild(meta);")
			}
		}, 1000)
	}
}
