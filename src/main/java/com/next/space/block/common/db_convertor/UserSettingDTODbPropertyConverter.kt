/*
 * Stores a UserSettingDTO as JSON in an ObjectBox string column. Null or empty text reads back as
 * null.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.UserSettingDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class UserSettingDTODbPropertyConverter : PropertyConverter<UserSettingDTO, String?> {
    override fun convertToEntityProperty(databaseValue: String?): UserSettingDTO? {
        return if (TextUtils.isEmpty(databaseValue)) null else JsonUtils.toBean(
            databaseValue,
            UserSettingDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: UserSettingDTO?): String? {
        // No null check here; a null entity goes to JsonUtils as is.
        return JsonUtils.toJsonString(entityProperty)
    }
}
