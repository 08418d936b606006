/*
 * Stores a ViewType as its String value. On read, the text is matched against each constant's
 * value.
 */
package com.next.space.block.common.db_convertor

import android.text.TextUtils
import com.next.space.block.model.table.ViewType
import io.objectbox.converter.PropertyConverter

class ViewTypeDbPropertyConverter : PropertyConverter<ViewType?, String?> {
    override fun convertToDatabaseValue(entityProperty: ViewType?): String? {
        return if (entityProperty == null) null else entityProperty.value
    }

    override fun convertToEntityProperty(databaseValue: String?): ViewType? {
        // values() returns a new array on each call, so every read scans the constants in
        // declaration order. The first match wins.
        for (viewType in ViewType.values()) {
            if (TextUtils.equals(databaseValue, viewType.value)) {
                return viewType
            }
        }
        // Text that matches no value gives null.
        return null
    }
}
