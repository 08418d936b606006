package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Submit results are ignored here.
 */
internal object TreeViewFragmentSubmitResultIgnorer : Consumer<TransactionResult<Unit>> {

    override fun accept(it: TransactionResult<Unit>) {
    }
}
