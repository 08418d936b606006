package com.next.space.cflow.table.repo

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.functions.Function

/**
 * A missing current role counts as NONE, so downstream code never sees null.
 */
internal object TableRepositoryRefTableRoleMapper : Function<MaxPermission, PermissionDTO.PermissionRole> {
    override fun apply(maxPermission: MaxPermission): PermissionDTO.PermissionRole {
        return maxPermission.currentRole ?: PermissionDTO.PermissionRole.NONE
    }
}
