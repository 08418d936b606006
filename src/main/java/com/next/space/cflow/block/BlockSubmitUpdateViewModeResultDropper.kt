package com.next.space.cflow.block

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

/**
 * Does nothing with the result; it only ends the chain as Unit.
 */
object BlockSubmitUpdateViewModeResultDropper : Function<TransactionResult<Unit>, Unit> {
    override fun apply(it: TransactionResult<Unit>) {

    }

}
