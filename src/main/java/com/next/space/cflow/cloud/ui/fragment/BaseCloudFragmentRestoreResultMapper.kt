package com.next.space.cflow.cloud.ui.fragment

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

/**
 * Maps a transaction result to its boolean outcome, which may be null.
 */
internal object BaseCloudFragmentRestoreResultMapper : Function<TransactionResult<Unit>, Boolean?> {
    override fun apply(it: TransactionResult<Unit>): Boolean? {
        return it.retBoolean
    }
}
