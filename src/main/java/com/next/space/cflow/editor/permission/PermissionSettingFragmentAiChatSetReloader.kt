package com.next.space.cflow.editor.permission

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reloads the fragment data once the transaction has finished.
 */
internal class PermissionSettingFragmentAiChatSetReloader(private val fragment: PermissionSettingFragment) : Consumer<TransactionResult<Unit>> {
    /**
     * The payload is ignored; every emitted transaction result, whatever its content, causes
     * initData to run again.
     */
    override fun accept(it: TransactionResult<Unit>) {
        fragment.initData()
    }

}
