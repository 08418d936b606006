/*
 * Turns a save transaction's result into its Boolean success flag for the next Rx step.
 */
package com.next.space.cflow.editor.permission.pay

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

internal object SharePaySettingFragmentSaveSuccessMapper : Function<TransactionResult<Unit>, Boolean> {
    override fun apply(transactionResult: TransactionResult<Unit>): Boolean {
        return transactionResult.retBoolean
    }
}
