/*
 * Stores an org.json JSONArray as JSON text in an ObjectBox string column. A null array and null
 * or empty text both map to null.
 */
package com.zenrorel.objectbox.converter

import android.text.TextUtils
import io.objectbox.converter.PropertyConverter
import org.json.JSONArray

open class JsonArrayOrgPropertyConverter : PropertyConverter<JSONArray, String> {
    override fun convertToDatabaseValue(entityProperty: JSONArray?): String? {
        return if (entityProperty != null) {
            entityProperty.toString()
        } else {
            null
        }
    }

    override fun convertToEntityProperty(databaseValue: String?): JSONArray? {
        return if (!TextUtils.isEmpty(databaseValue)) {
            // Malformed text makes the JSONArray constructor throw JSONException.
            JSONArray(databaseValue)
        } else {
            null
        }
    }
}
