package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Ignores the transaction result.
 */
internal object TreeViewFragmentDragMoveResultIgnorerDuplicate : Consumer<TransactionResult<Unit>> {
    /**
     * Drag-move results need no follow-up here, so the transaction result is dropped.
     */
    override fun accept(it: TransactionResult<Unit>) {}
}
