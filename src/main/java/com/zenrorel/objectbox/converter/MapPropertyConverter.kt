/*
 * Stores a map with string keys as Gson JSON text in an ObjectBox string column.
 */
package com.zenrorel.objectbox.converter

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter

open class MapPropertyConverter : PropertyConverter<Map<String, *>, String> {

    override fun convertToEntityProperty(databaseValue: String?): Map<String, Any?> {
        // Null or empty text reads back as an empty map, not null. Gson returns numbers as Double,
        // so {"n":1} reads back with n equal to 1.0.
        return if (TextUtils.isEmpty(databaseValue)) {
            HashMap<String, Any?>()
        } else GsonUtils.gson.fromJson<Map<String, Any>>(databaseValue, object : TypeToken<Map<String, Any>>() {

        }.type)
    }


    override fun convertToDatabaseValue(entityProperty: Map<String, *>): String {
        return GsonUtils.gson.toJson(entityProperty)
    }
}
