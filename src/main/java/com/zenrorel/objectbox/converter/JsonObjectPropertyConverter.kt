/*
 * Stores a Gson JsonObject as JSON text in an ObjectBox string column. A null object and null or
 * empty text both map to null.
 */
package com.zenrorel.objectbox.converter

import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import io.objectbox.converter.PropertyConverter

open class JsonObjectPropertyConverter : PropertyConverter<JsonObject, String> {
    override fun convertToEntityProperty(databaseValue: String?): JsonObject? {
        return if (!TextUtils.isEmpty(databaseValue)) {
            // The text passes through a JsonPrimitive and comes back unchanged, and then Gson
            // parses it as an object.
            GsonUtils.gson.fromJson(JsonPrimitive(databaseValue).asString, JsonObject::class.java)
        } else {
            null
        }
    }

    override fun convertToDatabaseValue(entityProperty: JsonObject?): String? {
        return if (entityProperty != null) {
            entityProperty.toString()
        } else {
            null
        }
    }
}
