/*
 * Stores a SpaceSettingDTO as JSON in an ObjectBox string column. Null is kept as null in both
 * directions.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.SpaceSettingDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class SpaceSettingDTODbPropertyConverter : PropertyConverter<SpaceSettingDTO?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): SpaceSettingDTO? {
        // TextUtils.isEmpty treats null and empty text alike, so both give a null entity.
        return if (TextUtils.isEmpty(databaseValue)) null else JsonUtils.toBean(
            databaseValue,
            SpaceSettingDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: SpaceSettingDTO?): String? {
        return if (entityProperty == null) null else JsonUtils.toJsonString(entityProperty)
    }
}
