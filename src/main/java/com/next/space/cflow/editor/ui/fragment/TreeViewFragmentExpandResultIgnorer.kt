package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Ignores the result of changing a block's expand state in [TreeViewFragment].
 */
internal object TreeViewFragmentExpandResultIgnorer : Consumer<TransactionResult<Unit>> {
    /**
     * Empty on purpose: the expand change needs no follow-up once the transaction succeeds.
     */
    override fun accept(it: TransactionResult<Unit>) {
    }
}
