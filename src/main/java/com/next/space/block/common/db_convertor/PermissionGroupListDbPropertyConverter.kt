/*
 * Stores a list of PermissionGroupDTO as a JSON string. On read, the result is a list even when
 * the column is null.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.PermissionGroupDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class PermissionGroupListDbPropertyConverter : PropertyConverter<List<PermissionGroupDTO>?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): List<PermissionGroupDTO> {
        // Null and empty text both give a new empty ArrayList; other text is parsed as a JSON
        // list.
        return if (TextUtils.isEmpty(databaseValue)) {
            ArrayList()
        } else JsonUtils.toBeanList(
            databaseValue,
            PermissionGroupDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: List<PermissionGroupDTO>?): String? {
        // No null check here; a null list goes to JsonUtils as is.
        return JsonUtils.toJsonString(entityProperty)
    }
}
