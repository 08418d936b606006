/*
 * Drops each focus transaction result; its Unit payload has nothing to inspect.
 */
package com.next.space.cflow.editor.ui.adapter

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * 聚焦时事务结果消费者
 */
object BlockTreeViewAdapterFocusResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // No-op
    }
}
