package com.next.space.cflow.block

import android.util.Log
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import io.reactivex.rxjava3.functions.Consumer

object BlockRepositoryAddTaskQueueErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        val stackTraceElement: StackTraceElement =
            Thread.currentThread().stackTrace[2]
        val classMethodName =
            stackTraceElement.fileName + "-" + stackTraceElement.methodName
        // Logs the error and its full stack trace at error level.
        val message = "================>op error:" + it + ", Error:" + Log.getStackTraceString(it)
        enqueueLog(LogLevel.E, classMethodName, message)
    }
}
