/*
 * Reduces a restore transaction result to its retBoolean, which may be null; recyclePage removes
 * the row only for true.
 */
package com.next.space.cflow.trash.fragment

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

internal object TrashPageFragmentRestoreResultMapper :
    Function<TransactionResult<Unit>, Boolean?> {
    override fun apply(it: TransactionResult<Unit>): Boolean? {
        return it.retBoolean
    }
}
