package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Result of the transaction is ignored; only completion matters.
 */
internal object TreeViewFragmentShowQuationDialogResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(t: TransactionResult<Unit>) {
    }
}
