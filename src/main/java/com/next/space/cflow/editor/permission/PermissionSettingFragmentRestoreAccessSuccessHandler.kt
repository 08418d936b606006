package com.next.space.cflow.editor.permission

import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils

import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles restore access success
 */
class PermissionSettingFragmentRestoreAccessSuccessHandler(
    private val dialog: AppCommonDialog,
    private val fragment: PermissionSettingFragment
) : Consumer<TransactionResult<Unit>> {
    /**
     * On success, shows a toast, closes the dialog, then reloads.
     */
    override fun accept(result: TransactionResult<Unit>) {
        ToastUtils.showToast(getApplicationContext().getString(R.string.restore_access_success))
        // The dialog closes before reloading, so it is gone before fresh data arrives.
        dialog.dismiss()
        // Refresh data
        fragment.initData()
    }
}
