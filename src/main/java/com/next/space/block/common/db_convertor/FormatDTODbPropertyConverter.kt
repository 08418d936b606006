/*
 * Stores a FormatDTO in an ObjectBox string column as JSON.
 */
package com.next.space.block.common.db_convertor

import com.next.space.block.model.table.FormatDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class FormatDTODbPropertyConverter : PropertyConverter<FormatDTO?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): FormatDTO? {
        // There is no empty check, so both null and empty text go to JsonUtils.toBean, which
        // decides the result.
        return JsonUtils.toBean(
            databaseValue,
            FormatDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: FormatDTO?): String? {
        return JsonUtils.toJsonString(entityProperty)
    }
}
