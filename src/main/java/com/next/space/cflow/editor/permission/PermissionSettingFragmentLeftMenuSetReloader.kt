package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reloads the fragment data once the transaction has finished.
 */
internal class PermissionSettingFragmentLeftMenuSetReloader(private val fragment: PermissionSettingFragment) : Consumer<TransactionResult<Unit>> {
    /**
     * The transaction result is never read; any emitted result triggers a full reload through
     * initData.
     */
    override fun accept(it: TransactionResult<Unit>) {
        fragment.initData()
    }

}
