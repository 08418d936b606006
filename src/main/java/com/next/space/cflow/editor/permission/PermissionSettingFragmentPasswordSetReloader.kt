package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

/**
 * Reloads data after a permission update
 */
class PermissionSettingFragmentPasswordSetReloader(private val fragment: PermissionSettingFragment) : Consumer<TransactionResult<Unit>> {
    /**
     * Reloads the fragment data once the transaction result arrives.
     */
    override fun accept(t: TransactionResult<Unit>) {
        fragment.initData()
    }
}
