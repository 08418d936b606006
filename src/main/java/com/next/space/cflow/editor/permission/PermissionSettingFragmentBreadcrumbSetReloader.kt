package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reloads the fragment data once the transaction has finished.
 */
internal class PermissionSettingFragmentBreadcrumbSetReloader(private val fragment: PermissionSettingFragment) : Consumer<TransactionResult<Unit>> {
    /**
     * The result value is unused; only the fact that something was emitted matters here.
     */
    override fun accept(it: TransactionResult<Unit>) {
        fragment.initData()
    }
}
