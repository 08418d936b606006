package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Ignores the transaction payload and reloads the fragment data.
 */
internal class PermissionSettingFragmentRoleCommitReloader(private val fragment: PermissionSettingFragment) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // The committed result is not checked; any emission reloads the data through initData.
        fragment.initData()
    }

}
