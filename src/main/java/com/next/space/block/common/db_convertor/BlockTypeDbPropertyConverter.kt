/*
 * Stores a BlockType as its Long value and reads it back through BlockType.cacheEnums.
 */
package com.next.space.block.common.db_convertor

import com.next.space.block.model.BlockType
import io.objectbox.converter.PropertyConverter

class BlockTypeDbPropertyConverter : PropertyConverter<BlockType?, Long?> {

    override fun convertToEntityProperty(databaseValue: Long?): BlockType? {
        // A null column or an unknown code gives a null type.
        return databaseValue?.let { BlockType.cacheEnums[it] }
    }

    override fun convertToDatabaseValue(entityProperty: BlockType?): Long? {
        return entityProperty?.value
    }
}
