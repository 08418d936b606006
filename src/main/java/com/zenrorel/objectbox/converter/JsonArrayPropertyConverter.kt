/*
 * Stores a Gson JsonArray as JSON text in an ObjectBox string column. A null array and null or
 * empty text both map to null.
 */
package com.zenrorel.objectbox.converter

import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import io.objectbox.converter.PropertyConverter

open class JsonArrayPropertyConverter : PropertyConverter<JsonArray, String> {
    override fun convertToEntityProperty(databaseValue: String?): JsonArray? {
        return if (!TextUtils.isEmpty(databaseValue)) {
            // The text passes through a JsonPrimitive and comes back unchanged, and then Gson
            // parses it as an array.
            GsonUtils.gson.fromJson(JsonPrimitive(databaseValue).asString, JsonArray::class.java)
        } else {
            null
        }
    }

    override fun convertToDatabaseValue(entityProperty: JsonArray?): String? {
        return if (entityProperty != null) {
            entityProperty.toString()
        } else {
            null
        }
    }
}
