package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * The transaction result is ignored on purpose; only the subscription side effect matters.
 */
internal object EditorItemViewHolderPageCardMoreOptionResultIgnorer :
    Consumer<TransactionResult<Unit>> {
    // 结果无需处理
    override fun accept(it: TransactionResult<Unit>) {}
}
