package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

import io.reactivex.rxjava3.functions.Consumer

internal object TablePropertyEditDialogDoneErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Frame 2 of the stack trace names the caller, giving a "file-method" tag used to look up
        // the log setting.
        val callerLocation = Thread.currentThread().stackTrace[2].let { "${it.fileName}-${it.methodName}" }
        if (saveLogForTag(callerLocation)) {
            enqueueLog(LogLevel.D, callerLocation, "error=${it.message}")
        }
    }
}
