package com.next.space.cflow.block

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.model.SharedPagesMixRecords
import io.reactivex.rxjava3.functions.Consumer

/**
 * The shared pages' records are stored while the response is read; this logs what came back.
 */
internal object BlockRepositorySharedPagesLogger : Consumer<SharedPagesMixRecords> {
    private const val TAG = "syncSpaceRoot"

    override fun accept(shared: SharedPagesMixRecords) {
        if (saveLogForTag(TAG)) {
            enqueueLog(LogLevel.D, TAG, "shared pages: ${shared.pages?.size ?: 0}, records: ${shared.recordMap}")
        }
    }
}
