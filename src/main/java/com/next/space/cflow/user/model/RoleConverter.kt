package com.next.space.cflow.user.model

import com.next.space.block.model.PermissionDTO
import io.objectbox.converter.PropertyConverter

/**
 * Stores WorkspaceMemberPO.role as the role's server value ("reader", "editor", ...), the form
 * PermissionRole is sent in, and reads it back by that value.
 */
class RoleConverter : PropertyConverter<PermissionDTO.PermissionRole, String> {

    override fun convertToDatabaseValue(role: PermissionDTO.PermissionRole?): String? {
        return role?.value
    }

    override fun convertToEntityProperty(value: String?): PermissionDTO.PermissionRole? {
        return PermissionDTO.PermissionRole.values().find { it.value == value }
    }
}
