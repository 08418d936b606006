package com.next.space.cflow.table.repo

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.functions.Function

/**
 * Same mapping as TableRepositoryRefTableRoleMapper: a null current role becomes NONE.
 */
internal object TableRepositoryOwnRoleMapper : Function<MaxPermission, PermissionDTO.PermissionRole> {
    override fun apply(permission: MaxPermission): PermissionDTO.PermissionRole {
        return permission.currentRole ?: PermissionDTO.PermissionRole.NONE
    }
}
