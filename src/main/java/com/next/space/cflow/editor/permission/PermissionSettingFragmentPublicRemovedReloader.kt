package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reloads the fragment data once the transaction has finished.
 */
internal class PermissionSettingFragmentPublicRemovedReloader(private val fragment: PermissionSettingFragment) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // The transaction payload is ignored here; each emission simply reloads the fragment data.
        fragment.initData()
    }

}
