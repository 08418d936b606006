package com.next.space.cflow.table.repo

import com.next.space.block.model.PermissionDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Uses one role for both halves of the pair, so callers get the same pair shape as with two
 * sources.
 */
internal object TableRepositorySameRolePairMapper : Function<PermissionDTO.PermissionRole, Pair<PermissionDTO.PermissionRole, PermissionDTO.PermissionRole>> {
    override fun apply(role: PermissionDTO.PermissionRole): Pair<PermissionDTO.PermissionRole, PermissionDTO.PermissionRole> {
        return role to role
    }
}
