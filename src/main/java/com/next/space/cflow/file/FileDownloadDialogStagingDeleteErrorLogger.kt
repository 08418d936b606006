/*
 * Turns errors into debug log entries, tagged with the file and method name of a frame taken from
 * the current stack. An entry is written only when saveLogForTag allows that tag. Any failure
 * while logging is caught, so accept never throws.
 */
package com.next.space.cflow.file

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import io.reactivex.rxjava3.functions.Consumer

internal object FileDownloadDialogStagingDeleteErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        try {
            //获取调用方的文件名和方法名
            val caller = Thread.currentThread().stackTrace[2]
            val tag = "${caller.fileName}-${caller.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, throwable.toString())
            }
        } catch (e: Throwable) {
            // 彻底吞掉所有异常，包括 Error
        }
    }
}
