package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils

import io.reactivex.rxjava3.functions.Predicate

internal object TablePropertyEditDialogWriterPermissionFilter : Predicate<MaxPermission> {
    override fun test(permission: MaxPermission): Boolean {
        val currentRole = permission.currentRole
        // A null role counts as no permission, and any role at or above WRITER passes, so the
        // check depends on the enum order of PermissionRole.
        val hasPermission = currentRole != null && currentRole >= PermissionDTO.PermissionRole.WRITER
        // Returning false here filters the permission out of the stream, so the relation picker
        // stops after the toast.
        if (!hasPermission) {
            ToastUtils.showToast(applicationContext.getString(R.string.user_role_name_none))
        }
        return hasPermission
    }
}
