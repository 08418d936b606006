/*
 * Stores a PageActivityType as its String value and maps it back through
 * PageActivityType.cacheEnums.
 */
package com.next.space.block.common.db_convertor

import com.next.space.block.model.page.PageActivityType
import io.objectbox.converter.PropertyConverter

class PageActivityTypeDbPropertyConvertor : PropertyConverter<PageActivityType?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): PageActivityType? {
        // A null column or unknown text gives null.
        return databaseValue?.let {
            PageActivityType.cacheEnums[it]
        }
    }

    override fun convertToDatabaseValue(entityProperty: PageActivityType?): String? {
        return entityProperty?.value
    }
}
