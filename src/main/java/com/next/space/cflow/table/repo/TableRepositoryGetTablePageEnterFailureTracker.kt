package com.next.space.cflow.table.repo

import com.next.space.cflow.tracker.PageTracker
import io.reactivex.rxjava3.functions.Consumer

/**
 * Records a failed page entry, keyed by the requested uuid because no table was loaded.
 */
class TableRepositoryGetTablePageEnterFailureTracker(private val uuid: String) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // 统计表格页面进入失败
        PageTracker.pageEnter(uuid, false, error.toString())
    }
}
