/*
 * Builds the candidates that do not yet hold a permission on a block: workspace members, the
 * block's permission groups, and guests from a records query. A candidate is skipped when any
 * permission entry already names its user id or group id. Each added entry gets role NONE and a
 * localized section title. The result lists members first, then groups, then guests. As an RxJava
 * Function3, it can combine three reactive sources into one list.
 */
package com.next.space.cflow.editor.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.functions.Function3

/**
 * 根据用户列表，群组列表，权限列表，访客列表，获取排除已有权限后的列表
 */
class PermissionExcludeToCategory :
    Function3<Pair<BlockDTO, Map<String, UserDTO>>, List<PermissionDTO>, RecordsQueryDTO, List<PermissionsCategory>> {
    override fun apply(
        pair: Pair<BlockDTO, Map<String, UserDTO>>,
        permissions: List<PermissionDTO>,
        guestList: RecordsQueryDTO
    ): List<PermissionsCategory> {
        val blockDTO = pair.first
        val users = pair.second
        val result = ArrayList<PermissionsCategory>()

        for ((id, userDTO) in users) {
            // For each user this scans the whole permissions list, so the cost grows with users
            // times permissions; the user is added only when no entry has this map key as its
            // userId.
            val userExists = permissions.any { it.userId == id }
            if (!userExists) {
                val category = PermissionsCategory()
                category.type = PermissionDTO.PermissionType.USER
                category.role = PermissionDTO.PermissionRole.NONE
                category.userEntity = userDTO
                category.title = applicationContext.getString(R.string.user_workspace_members)
                result.add(category)
            }
        }

        // A null permissionGroups yields an empty map, so no groups are added. Groups without an
        // id are keyed by "", and associateBy keeps the last group for a repeated key, so two
        // id-less groups collapse into one.
        val permissionGroupsMap = blockDTO.permissionGroups?.associateBy { it.id ?: "" } ?: emptyMap()

        for ((groupId, permissionGroupDTO) in permissionGroupsMap) {
            val groupExists = permissions.any { it.groupId == groupId }

            if (!groupExists) {
                val category = PermissionsCategory()
                category.type = PermissionDTO.PermissionType.GROUP
                category.role = PermissionDTO.PermissionRole.NONE
                category.groupEntity = permissionGroupDTO
                category.title = applicationContext.getString(R.string.workspacerepository_kt_str_0)
                // Only member ids found in users are kept, and unknown ids are dropped. Members
                // whose uuid is null share the "" key.
                category.userMap = permissionGroupDTO.userIds
                    ?.mapNotNull { users[it] }
                    ?.associateBy { it.uuid ?: "" } ?: emptyMap()
                result.add(category)
            }
        }

        // Guests are matched against permissions by the UserDTO's uuid rather than by the map key.
        // A null users map adds no guests.
        guestList.users?.entries?.forEach {guest->
            if (!permissions.any { guest.value.uuid== it.userId }){
                val category = PermissionsCategory()
                category.type = PermissionDTO.PermissionType.USER
                category.userEntity = guest.value
                category.role = PermissionDTO.PermissionRole.NONE
                // Members and guests both have type USER, so this flag is what tells guest entries
                // apart.
                category.isGuest = true
                category.title =applicationContext.getString(R.string.external_collaborators)
                result.add(category)
            }
        }
        return result
    }

}
