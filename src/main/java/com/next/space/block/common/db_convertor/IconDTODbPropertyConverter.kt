/*
 * Stores an IconDTO in an ObjectBox string column as JSON. A null value stays null in both
 * directions.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.IconDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class IconDTODbPropertyConverter : PropertyConverter<IconDTO?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): IconDTO? {
        // TextUtils.isEmpty covers both null and empty text, so neither reaches the parser.
        return if (TextUtils.isEmpty(databaseValue)) null else JsonUtils.toBean(
            databaseValue,
            IconDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: IconDTO?): String? {
        return if (entityProperty == null) null else JsonUtils.toJsonString(entityProperty)
    }
}
