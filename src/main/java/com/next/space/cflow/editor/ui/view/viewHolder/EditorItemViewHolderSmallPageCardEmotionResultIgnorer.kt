package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Only subscribes; the transaction result is not used.
 */
internal object EditorItemViewHolderSmallPageCardEmotionResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {

    }
}
