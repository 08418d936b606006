package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

/**
 * Reduces the restore transaction to its boolean outcome.
 */
internal object PageNavigationFragmentRestoreResultMapper : Function<TransactionResult<Unit>, Boolean> {
    override fun apply(it: TransactionResult<Unit>): Boolean {
        return it.retBoolean
    }
}
