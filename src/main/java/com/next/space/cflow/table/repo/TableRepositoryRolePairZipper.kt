package com.next.space.cflow.table.repo

import com.next.space.block.model.PermissionDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs two roles in argument order, first then second.
 */
internal object TableRepositoryRolePairZipper : BiFunction<PermissionDTO.PermissionRole, PermissionDTO.PermissionRole, Pair<PermissionDTO.PermissionRole, PermissionDTO.PermissionRole>> {
    override fun apply(t1: PermissionDTO.PermissionRole, t2: PermissionDTO.PermissionRole): Pair<PermissionDTO.PermissionRole, PermissionDTO.PermissionRole> {
        return t1 to t2
    }
}
