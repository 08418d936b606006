package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Ignores the result of changing the mind map style in [TreeViewFragment].
 */
internal object TreeViewFragmentMindMapStyleResultIgnorer : Consumer<TransactionResult<Unit>> {
    /**
     * Empty on purpose: the style change needs no follow-up once it succeeds.
     */
    override fun accept(it: TransactionResult<Unit>) {
    }
}
