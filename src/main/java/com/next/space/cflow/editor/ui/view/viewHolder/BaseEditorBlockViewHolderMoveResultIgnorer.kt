package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Terminal consumer for the move transaction, so the subscription has an onNext handler.
 */
internal object BaseEditorBlockViewHolderMoveResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(result: TransactionResult<Unit>) {
        // The result of the move is not used
    }
}
