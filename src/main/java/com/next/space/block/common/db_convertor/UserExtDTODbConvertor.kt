/*
 * Stores a UserExtDTO as JSON in an ObjectBox string column. Null or empty text reads back as
 * null.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.user.UserExtDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class UserExtDTODbConvertor : PropertyConverter<UserExtDTO?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): UserExtDTO? {
        return if (TextUtils.isEmpty(databaseValue)) null else JsonUtils.toBean(
            databaseValue,
            UserExtDTO::class.java
        )
    }

    override fun convertToDatabaseValue(entityProperty: UserExtDTO?): String? {
        // No null check here; a null entity goes to JsonUtils as is.
        return JsonUtils.toJsonString(entityProperty)
    }
}
