/*
 * Handles errors from the auth login stream by writing the error message as a debug log line,
 * tagged with a file and method name read from the current stack.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

import io.reactivex.rxjava3.functions.Consumer

internal object LoginActivityAuthErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Tag built from the calling frame's file and method
        val ste = Thread.currentThread().stackTrace[2]
        val tag = "${ste.fileName}-${ste.methodName}"
        // Nothing is written when logging is off for this tag.
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "loginByAuth error=${it.message}")
        }
    }

}
