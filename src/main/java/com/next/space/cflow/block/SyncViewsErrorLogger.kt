/*
 * Logs a failed view sync at error level, with the throwable's text and a tag built from the file
 * and method of the stack frame at index 2.
 */
package com.next.space.cflow.block

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import io.reactivex.rxjava3.functions.Consumer

object SyncViewsErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        enqueueLog(LogLevel.E, tag, "================>同步Views 失败:$it")
    }
}
