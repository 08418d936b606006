/*
 * Stores a list of PageActivityEditDTO as a JSON string. A null list and an empty list are kept
 * apart on read.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.page.PageActivityEditDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class PageActivityEditDTOPropertyConverter : PropertyConverter<List<PageActivityEditDTO>?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): List<PageActivityEditDTO>? {
        // A null column reads back as null.
        if (databaseValue == null) {
            return null
        }
        // Empty text gives a new empty ArrayList; any other text is parsed as a JSON list.
        return if (TextUtils.isEmpty(databaseValue)) {
            ArrayList()
        } else JsonUtils.toBeanList(
            databaseValue,
            PageActivityEditDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: List<PageActivityEditDTO>?): String? {
        // An empty list is still serialized, so it does not come back as null.
        return if (entityProperty == null) {
            null
        } else
            JsonUtils.toJsonString(entityProperty)
    }
}
