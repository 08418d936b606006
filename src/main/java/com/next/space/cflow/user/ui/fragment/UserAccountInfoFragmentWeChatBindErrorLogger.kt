package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

import io.reactivex.rxjava3.functions.Consumer

internal object UserAccountInfoFragmentWeChatBindErrorLogger : Consumer<Throwable> {
    @Throws(Throwable::class)
    override fun accept(it: Throwable) {
        // Index 2 skips getStackTrace and this frame, tagging the log with this file and method.
        val stackTraceElement: StackTraceElement = Thread.currentThread().stackTrace[2]
        val TAG = stackTraceElement.fileName + "-" + stackTraceElement.methodName
        // Only logs when logging is enabled for the tag.
        if (saveLogForTag(TAG)) {
            enqueueLog(LogLevel.D,
                TAG,
                "bindWeChat error=" + it.message)
        }
    }
}
