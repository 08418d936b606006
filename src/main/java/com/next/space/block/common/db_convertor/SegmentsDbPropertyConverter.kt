/*
 * Stores a list of SegmentDTO as a JSON string, keeping a null list and an empty list distinct.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.SegmentDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.converter.PropertyConverter

class SegmentsDbPropertyConverter : PropertyConverter<List<SegmentDTO>?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): List<SegmentDTO>? {
        // Null stays null, while empty text becomes an empty ArrayList.
        if (databaseValue == null) {
            return null
        }
        return if (TextUtils.isEmpty(databaseValue)) {
            ArrayList()
        } else JsonUtils.toBeanList(databaseValue, SegmentDTO::class.java)
    }

    override fun convertToDatabaseValue(entityProperty: List<SegmentDTO>?): String? {
        // An empty list is serialized rather than stored as null, so it reads back as a list.
        return if (entityProperty == null) {
            null
        } else JsonUtils.toJsonString(entityProperty)
    }
}
