/*
 * Stores a PlanType as its String value and maps it back through PlanType.cacheEnums.
 */
package com.next.space.block.common.db_convertor

import com.next.space.block.model.space.PlanType
import io.objectbox.converter.PropertyConverter

class PlanTypeDbPropertyConverter : PropertyConverter<PlanType?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): PlanType? {
        // A null column or unknown text gives null.
        return databaseValue?.let {
            PlanType.cacheEnums[it]
        }
    }

    override fun convertToDatabaseValue(entityProperty: PlanType?): String? {
        return entityProperty?.value
    }
}
