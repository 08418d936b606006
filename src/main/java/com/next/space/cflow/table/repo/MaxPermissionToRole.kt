/*
 * Converts a MaxPermission to its current role and treats a null role as NONE, so the mapped
 * stream never carries null.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.functions.Function

internal object MaxPermissionToRole : Function<MaxPermission, PermissionDTO.PermissionRole> {
    override fun apply(it: MaxPermission): PermissionDTO.PermissionRole {
        return it.currentRole ?: PermissionDTO.PermissionRole.NONE
    }
}
