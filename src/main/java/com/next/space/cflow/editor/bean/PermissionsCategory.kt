/*
 * Mutable row model for permission lists, tagged by type and carrying a user, group or space
 * entity plus role, title and a guest flag; getDisplayName reads the name from the entity matching
 * the type.
 */
package com.next.space.cflow.editor.bean

import android.project.com.editor_provider.model.getDisplayTitle

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.getDisplayName

data class PermissionsCategory(
    var title: String? = null,
    var type: PermissionType? = null,
    var role: PermissionRole? = null,
    var spaceEntity: BlockDTO? = null,
    var groupEntity: PermissionGroupDTO? = null,
    var userMap: Map<String, UserDTO>? = null,
    var userEntity: UserDTO? = null,
    var searchInfo: String? = null,
    var isGuest:Boolean=false
){
    /**
     * This returns null when type is null or when the entity for that type is unset. For example,
     * a GROUP row that has only userEntity set yields null.
     */
    fun getDisplayName():String?{
        return when (type) {
            PermissionType.USER -> {
                userEntity?.getDisplayName()?.name
            }
            PermissionType.GROUP -> {
                groupEntity?.name
            }
            PermissionType.SPACE -> {
                spaceEntity?.getDisplayTitle()
            }
            else -> {
                null
            }
        }
    }
}
