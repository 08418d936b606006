package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Unit

internal object EditorItemViewHolderPageMoreOptionResultIgnorer : Consumer<TransactionResult<Unit>> {
    /**
     * Deliberately empty: the transaction result is consumed without any follow-up.
     */
    override fun accept(it: TransactionResult<Unit>) {

    }
}
