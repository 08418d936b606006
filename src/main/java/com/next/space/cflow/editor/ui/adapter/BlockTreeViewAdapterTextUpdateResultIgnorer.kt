/*
 * Accepts each incremental text-update transaction result and drops it; the Unit payload carries
 * nothing to use.
 */
package com.next.space.cflow.editor.ui.adapter

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * 增量输入改变块内容消费者
 */
object BlockTreeViewAdapterTextUpdateResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(
        it: TransactionResult<Unit>
    ) {
        //No-op
    }
}
