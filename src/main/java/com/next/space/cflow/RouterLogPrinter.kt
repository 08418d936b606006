package com.next.space.cflow

import com.didi.drouter.utils.RouterLogger
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog

/**
 * Hands DRouter's log lines on to the app's log queue, at the level the router gives them.
 */
class RouterLogPrinter : RouterLogger.ILogPrinter {

    override fun d(tag: String, msg: String) {
        enqueueLog(LogLevel.D, tag, msg)
    }

    override fun w(tag: String, msg: String) {
        enqueueLog(LogLevel.W, tag, msg)
    }

    override fun e(tag: String, msg: String) {
        enqueueLog(LogLevel.E, tag, msg)
    }
}
