package com.next.space.cflow.file.fragment

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

/**
 * Reduces a transaction result to its retBoolean flag for the downstream step.
 */
internal object FilePreviewFragmentRecoveryResultMapper : Function<TransactionResult<Unit>, Boolean> {
    override fun apply(it: TransactionResult<Unit>): Boolean {
        return it.retBoolean
    }
}
