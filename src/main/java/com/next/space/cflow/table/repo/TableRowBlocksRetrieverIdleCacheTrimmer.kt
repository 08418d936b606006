package com.next.space.cflow.table.repo

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

import io.reactivex.rxjava3.functions.Consumer

internal object TableRowBlocksRetrieverIdleCacheTrimmer : Consumer<Unit> {
    override fun accept(t: Unit) {
        // Size is taken before trimming so the log can report how many entries were removed.
        val size = TableRowBlocksRetriever.cacheMap.size
        val currentTime = System.currentTimeMillis()
        val iterator = TableRowBlocksRetriever.cacheMap.iterator()
        while (iterator.hasNext()) {
            // Entries idle longer than CACHED_ITEM_MAX_TIME are dropped; removal goes through the
            // iterator so the map is not modified mid-loop.
            if (currentTime - iterator.next().value.lastActiveTime > TableRowBlocksRetriever.CACHED_ITEM_MAX_TIME) {
                iterator.remove()
            }
        }

        // Log tag is built from the calling frame
        val element = Thread.currentThread().stackTrace[2]
        // Frame 2 skips getStackTrace and this method, so the tag names whoever invoked accept.
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(
                LogLevel.D,
                tag,
                "trim cache: remove ${size - TableRowBlocksRetriever.cacheMap.size}, current size: ${TableRowBlocksRetriever.cacheMap.size}"
            )
        }
    }
}
