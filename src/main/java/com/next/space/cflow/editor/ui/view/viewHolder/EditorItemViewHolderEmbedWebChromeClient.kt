package com.next.space.cflow.editor.ui.view.viewHolder

import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

class EditorItemViewHolderEmbedWebChromeClient internal constructor(val holder: EditorItemViewHolderEmbedWeb): WebChromeClient() {
	override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
		// Index 2 skips getStackTrace and this frame, so the tag names the calling frame.
		val element = Thread.currentThread().stackTrace[2]
		val tag = "${element.fileName}-${element.methodName}"
		if (saveLogForTag(tag)) {
			val line = consoleMessage?.lineNumber()
			val message = consoleMessage?.message()
			// Line and message are joined with no separator, e.g. 12 and "hi" log as "12hi"; null
			// message logs "null".
			enqueueLog(LogLevel.D, tag, "webview console:$line$message")
		}
		return super.onConsoleMessage(consoleMessage)
	}

	override fun onShowCustomView(
		view: View?,
		requestedOrientation: Int,
		callback: CustomViewCallback?
	) {
		super.onShowCustomView(view, requestedOrientation, callback)
		// Fullscreen is passed on only when the holder has a helper; otherwise just the default
		// runs.
		holder.webViewScreenFullScreenHelper?.onShowCustomView(view, callback)
	}

	override fun onShowCustomView(
		view: View?,
		callback: CustomViewCallback?
	) {
		super.onShowCustomView(view, callback)
		holder.webViewScreenFullScreenHelper?.onShowCustomView(view, callback)
	}

	override fun onHideCustomView() {
		super.onHideCustomView()
		holder.webViewScreenFullScreenHelper?.onHideCustomView()
	}
}
