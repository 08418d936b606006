/*
 * Passes a permission only when a current role is present and compares at or above WRITER. A
 * failing check shows a toast each time it runs, as a side effect of testing.
 */
package com.next.space.cflow.table.ui.view

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils

import io.reactivex.rxjava3.functions.Predicate

internal object TableColumnMenuViewWriterPermissionFilter : Predicate<MaxPermission> {
    override fun test(permission: MaxPermission): Boolean {
        val currentRole = permission.currentRole
        val result = currentRole != null && currentRole >= PermissionDTO.PermissionRole.WRITER
        if (!result) {
            ToastUtils.showToast(getApplicationContext().getString(R.string.user_role_name_none))
        }
        return result
    }
}
