package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Every user's highest role over the blocks of the path: user grants count for that user, group
 * grants for each member of the space's group, space grants for each member of the space.
 */
internal object BlockPermissionUtilsUserRoleMerger :
    Function<Pair<BlockDTO, List<BlockDTO>>, Map<String, PermissionDTO.PermissionRole>> {
    override fun apply(spaceAndPath: Pair<BlockDTO, List<BlockDTO>>): Map<String, PermissionDTO.PermissionRole> {
        val (space, path) = spaceAndPath
        val groups = space.permissionGroups?.associateBy { it.id ?: "" } ?: emptyMap()
        val spaceMembers = space.permissions
            ?.filter { it.type == PermissionDTO.PermissionType.USER }
            ?.mapNotNull { it.userId }
            ?: emptyList()
        val merged = mutableMapOf<String, PermissionDTO.PermissionRole>()
        path.forEach { block ->
            block.permissions?.forEach { permission ->
                val role = permission.role ?: PermissionDTO.PermissionRole.NONE
                when (permission.type) {
                    PermissionDTO.PermissionType.USER ->
                        BlockPermissionUtils.insertUserRole(merged, permission.userId, role)

                    PermissionDTO.PermissionType.GROUP ->
                        groups[permission.groupId ?: ""]?.userIds?.forEach {
                            BlockPermissionUtils.insertUserRole(merged, it, role)
                        }

                    PermissionDTO.PermissionType.SPACE ->
                        spaceMembers.forEach {
                            BlockPermissionUtils.insertUserRole(merged, it, role)
                        }

                    else -> Unit
                }
            }
        }
        return merged
    }
}
