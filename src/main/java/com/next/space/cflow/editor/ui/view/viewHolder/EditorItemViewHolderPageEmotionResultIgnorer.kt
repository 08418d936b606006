package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Unit

internal object EditorItemViewHolderPageEmotionResultIgnorer : Consumer<TransactionResult<Unit>> {
    /**
     * Empty on purpose: success of the transaction needs no further handling here.
     */
    override fun accept(it: TransactionResult<Unit>) {

    }

}
