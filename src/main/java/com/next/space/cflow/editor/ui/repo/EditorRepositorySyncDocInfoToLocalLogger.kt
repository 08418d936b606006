package com.next.space.cflow.editor.ui.repo

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.bean.MixRecordInfo
import io.reactivex.rxjava3.functions.Function

/**
 * 同步文档信息后打印调试日志的 Rx 函数。
 *
 * 该类实现了 [Function] 接口，在接收到同步成功的响应后，
 * 记录文档 uuid 和返回的 [MixRecordInfo] 内容。
 */
internal class EditorRepositorySyncDocInfoToLocalLogger(private val doc: String) : Function<BaseResultDto<MixRecordInfo>, Unit> {
    /**
     * Index 2 of the stack trace is taken as the calling frame, and the tag depends on that depth.
     */
    override fun apply(it: BaseResultDto<MixRecordInfo>) {
        val currentThread = Thread.currentThread()
        val element = currentThread.stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        // Logs only when logging is turned on for this tag.
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "syncDocInfoToLocal: $doc, ${it.data}")
        }
    }
}
