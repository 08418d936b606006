/*
 * Stores the permission type enum as a string column for ObjectBox. A null column reads back as
 * null. Any other text must exactly match a constant name, or valueOf throws
 * IllegalArgumentException.
 */
package com.next.space.cflow.user.model

import com.next.space.block.model.PermissionDTO

import io.objectbox.converter.PropertyConverter

class PermissionTypeConverter : PropertyConverter<PermissionDTO.PermissionType?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): PermissionDTO.PermissionType? {
        return if (databaseValue != null) PermissionDTO.PermissionType.valueOf(databaseValue) else null
    }

    override fun convertToDatabaseValue(entityProperty: PermissionDTO.PermissionType?): String {
        return entityProperty.toString()
    }
}
