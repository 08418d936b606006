package com.next.space.cflow.file.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Subscribe consumer for a transaction whose outcome needs no handling.
 */
internal object FilePdfFragmentPageChangeResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(t: TransactionResult<Unit>) {
        // The result is ignored.
    }
}
