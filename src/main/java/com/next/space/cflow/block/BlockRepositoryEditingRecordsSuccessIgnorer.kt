package com.next.space.cflow.block

import io.reactivex.rxjava3.functions.Consumer

/**
 * Success consumer for the editing-record replay; there is nothing to emit.
 */
object BlockRepositoryEditingRecordsSuccessIgnorer : Consumer<Unit> {
    override fun accept(it: Unit) {
        // 成功时无需处理
    }
}
