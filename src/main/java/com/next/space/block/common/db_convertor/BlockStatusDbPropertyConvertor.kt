/*
 * Stores a BlockStatus as its Long value in ObjectBox and rebuilds it through
 * BlockStatus.cacheEnums.
 */
package com.next.space.block.common.db_convertor

import com.next.space.block.model.BlockStatus
import io.objectbox.converter.PropertyConverter

class BlockStatusDbPropertyConvertor : PropertyConverter<BlockStatus, Long> {

    override fun convertToEntityProperty(databaseValue: Long?): BlockStatus {
        // A null column or an unknown code falls back to NORMAL, so the entity side is never null.
        return databaseValue?.let { BlockStatus.cacheEnums[it] } ?: BlockStatus.NORMAL
    }

    override fun convertToDatabaseValue(entityProperty: BlockStatus?): Long? {
        return entityProperty?.value
    }
}
