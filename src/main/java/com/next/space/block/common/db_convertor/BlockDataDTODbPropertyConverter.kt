/*
 * Stores a BlockDataDTO in an ObjectBox string column as JSON. Null or empty text reads back as a
 * null entity.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.BlockDataDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class BlockDataDTODbPropertyConverter : PropertyConverter<BlockDataDTO?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): BlockDataDTO? {
        return if (TextUtils.isEmpty(databaseValue)) null else JsonUtils.toBean(
            databaseValue,
            BlockDataDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: BlockDataDTO?): String? {
        // No null check here; a null entity goes to JsonUtils as is.
        return JsonUtils.toJsonString(entityProperty)
    }
}
