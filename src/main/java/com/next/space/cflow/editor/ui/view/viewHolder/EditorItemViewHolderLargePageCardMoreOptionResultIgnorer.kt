package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer for the transaction result after a more-option action; accepts the result without
 * acting on it.
 */
internal object EditorItemViewHolderLargePageCardMoreOptionResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(transactionResult: TransactionResult<Unit>) {
        // The transaction result is ignored
    }
}
