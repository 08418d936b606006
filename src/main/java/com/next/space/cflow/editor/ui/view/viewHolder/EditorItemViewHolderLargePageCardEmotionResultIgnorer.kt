package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer for the transaction result after the emotion dialog; accepts the result without acting
 * on it.
 */
internal object EditorItemViewHolderLargePageCardEmotionResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(transactionResult: TransactionResult<Unit>) {
        // The transaction result is ignored
    }
}
