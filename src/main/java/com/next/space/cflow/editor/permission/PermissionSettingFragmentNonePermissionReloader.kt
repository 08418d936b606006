package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reloads the fragment data once the transaction has finished.
 */
internal class PermissionSettingFragmentNonePermissionReloader(private val fragment: PermissionSettingFragment) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // Every emitted result triggers initData, whatever the transaction carried.
        fragment.initData()
    }
}
