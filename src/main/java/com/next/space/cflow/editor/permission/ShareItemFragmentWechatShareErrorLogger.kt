package com.next.space.cflow.editor.permission

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import io.reactivex.rxjava3.functions.Consumer

/**
 * Error handler for the share chain; it only logs and never rethrows.
 */
internal object ShareItemFragmentWechatShareErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // 以调用方的文件名和方法名作为日志标签
        val caller = Thread.currentThread().stackTrace[2]
        val tag = "${caller.fileName}-${caller.methodName}"
        if (tag.saveLogForTag()) {
            enqueueLog(LogLevel.D, tag, "shareCard error=${throwable.message}")
        }
    }

}
