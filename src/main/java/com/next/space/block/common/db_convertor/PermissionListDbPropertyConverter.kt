/*
 * Stores a list of PermissionDTO as a JSON string. On read, the result is a list even when the
 * column is null.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.PermissionDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class PermissionListDbPropertyConverter : PropertyConverter<List<PermissionDTO>?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): List<PermissionDTO> {
        // Null and empty text both give a new empty ArrayList; other text is parsed as a JSON
        // list.
        return if (TextUtils.isEmpty(databaseValue)) {
            ArrayList()
        } else JsonUtils.toBeanList(
            databaseValue,
            PermissionDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: List<PermissionDTO>?): String? {
        // No null check here; a null list goes to JsonUtils as is.
        return JsonUtils.toJsonString(entityProperty)
    }
}
