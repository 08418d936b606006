package com.next.space.cflow.block

import android.util.Log
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs a failed editing-record replay with its full stack trace.
 */
object BlockRepositoryEditingRecordsErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // The tag comes from the caller two stack frames up, not from this class.
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        enqueueLog(LogLevel.E, tag, "initEditingRecords error!, Error:${Log.getStackTraceString(e)}")
    }
}
