package com.next.space.cflow.table.repo

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

import io.reactivex.rxjava3.functions.Consumer

internal object TableRowBlocksRetrieverCacheClearer : Consumer<Unit> {
    override fun accept(t: Unit) {
        // Drops every cached entry regardless of age, unlike the timed trim.
        TableRowBlocksRetriever.cacheMap.clear()
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "clear all cache")
        }
    }
}
