package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Unit

internal class BlockMoveSelectListFragmentReloadAfterToggle(val fragment: BlockMoveSelectListFragment) :
    Consumer<TransactionResult<Unit>> {
    /**
     * Any completed transaction triggers a full reload of the workspace blocks rather than
     * patching one row.
     */
    override fun accept(it: TransactionResult<Unit>) {
        fragment.getSelectWorkspaceAllBlock()
    }
}
