/*
 * Stores an org.json JSONObject as JSON text in an ObjectBox string column. A null object and null
 * or empty text both map to null.
 */
package com.zenrorel.objectbox.converter

import android.text.TextUtils
import io.objectbox.converter.PropertyConverter
import org.json.JSONObject

open class JsonObjectOrgPropertyConverter : PropertyConverter<JSONObject, String> {
    override fun convertToDatabaseValue(entityProperty: JSONObject?): String? {
        return if (entityProperty != null) {
            entityProperty.toString()
        } else {
            null
        }
    }

    override fun convertToEntityProperty(databaseValue: String?): JSONObject? {
        return if (!TextUtils.isEmpty(databaseValue)) {
            // Malformed text makes the JSONObject constructor throw JSONException.
            JSONObject(databaseValue)
        } else {
            null
        }
    }
}
