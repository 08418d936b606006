/*
 * Discards any error from the focus transaction, with no logging and no retry.
 */
package com.next.space.cflow.editor.ui.adapter

import io.reactivex.rxjava3.functions.Consumer

/**
 * 聚焦时事务错误消费者
 */
object BlockTreeViewAdapterFocusErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // No-op
    }
}
