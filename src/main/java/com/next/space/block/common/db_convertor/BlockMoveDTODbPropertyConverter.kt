/*
 * Stores a BlockMoveDTO in an ObjectBox string column as JSON. Null or empty text reads back as a
 * null entity.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.BlockMoveDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class BlockMoveDTODbPropertyConverter : PropertyConverter<BlockMoveDTO?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): BlockMoveDTO? {
        return if (TextUtils.isEmpty(databaseValue)) null else JsonUtils.toBean(
            databaseValue,
            BlockMoveDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: BlockMoveDTO?): String? {
        // No null check here; a null entity goes to JsonUtils as is.
        return JsonUtils.toJsonString(entityProperty)
    }
}
