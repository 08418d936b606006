package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Ignores the transaction payload and reloads the fragment data.
 */
internal class PermissionSettingFragmentSubscribeSetReloader(private val fragment: PermissionSettingFragment) : Consumer<TransactionResult<Unit>> {
    /**
     * Runs initData on every emitted result, regardless of what the transaction returned.
     */
    override fun accept(it: TransactionResult<Unit>) {
        fragment.initData()
    }
}
