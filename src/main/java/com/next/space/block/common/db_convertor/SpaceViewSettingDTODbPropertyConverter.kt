/*
 * Stores a SpaceViewSettingDTO as JSON in an ObjectBox string column. Null is kept as null in both
 * directions.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.SpaceViewSettingDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class SpaceViewSettingDTODbPropertyConverter : PropertyConverter<SpaceViewSettingDTO?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): SpaceViewSettingDTO? {
        // TextUtils.isEmpty treats null and empty text alike, so both give a null entity.
        return if (TextUtils.isEmpty(databaseValue)) null else JsonUtils.toBean(
            databaseValue,
            SpaceViewSettingDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: SpaceViewSettingDTO?): String? {
        return if (entityProperty == null) null else JsonUtils.toJsonString(entityProperty)
    }
}
