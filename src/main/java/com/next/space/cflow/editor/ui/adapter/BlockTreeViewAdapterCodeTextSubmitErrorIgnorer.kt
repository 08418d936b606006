/*
 * Discards every error from the code-text submit transaction, so nothing is logged, retried or
 * rethrown.
 */
package com.next.space.cflow.editor.ui.adapter

import io.reactivex.rxjava3.functions.Consumer

/**
 * 增量输入改变块内容消费者(错误）
 */
object BlockTreeViewAdapterCodeTextSubmitErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        //No-op
    }
}
