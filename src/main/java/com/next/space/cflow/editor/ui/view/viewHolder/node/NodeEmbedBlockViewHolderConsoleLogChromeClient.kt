/*
 * Sends each WebView console message to the app's log queue at debug level and then returns
 * whatever the default WebChromeClient handling returns. The log tag is built from the file and
 * method name of stack frame 2 of the current thread.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

class NodeEmbedBlockViewHolderConsoleLogChromeClient internal constructor() : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        "${Thread.currentThread().stackTrace[2].fileName}-${
            Thread.currentThread().stackTrace[2].methodName          
        }".apply {
            if (saveLogForTag(this)) {
                // The line number and the message are joined with no separator. A null
                // consoleMessage puts the text null in both places.
                enqueueLog(LogLevel.D, this, "webview console:${consoleMessage?.lineNumber()}${consoleMessage?.message()}")
            }
        }
        return super.onConsoleMessage(consoleMessage)
    }
}
