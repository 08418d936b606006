package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Unit

/**
 * Success handler for a code conversion. The result is ignored and only signals completion.
 */
internal object TreeViewFragmentCodeConversionResultIgnorer : Consumer<TransactionResult<Unit>> {
    @Throws(Throwable::class)
    override fun accept(unit: TransactionResult<Unit>) {
    }
}
