package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * No-op consumer for the transaction result.
 */
internal object DrawerSideFragmentTemplateDotResultIgnorer : Consumer<TransactionResult<Unit>> {

    /**
     * Exists only so the subscription has a success handler; results need no handling.
     */
    override fun accept(it: TransactionResult<Unit>) {
    }
}
