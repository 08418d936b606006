/*
 * Holds one table cell, made of the row block, the property id, its schema and optional segment
 * content. Equality and hashing cover all four fields, so items built from equal data compare
 * equal.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO

open class BaseCollectionViewCellItem(
    val rowBlock: BlockDTO,
    val propertyId: String,
    val schema: CollectionSchemaDTO,
    val content: List<SegmentDTO>?
) {
    override fun hashCode(): Int {
        var result = rowBlock.hashCode()
        result = 31 * result + propertyId.hashCode()
        result = 31 * result + schema.hashCode()
        // A null content hashes as 0, which matches equals treating two null contents as equal.
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an is check rather than a class comparison, so a subclass such as BoardCellItem
        // can equal a base item with the same fields.
        if (other !is BaseCollectionViewCellItem) return false

        if (rowBlock != other.rowBlock) return false
        if (propertyId != other.propertyId) return false
        if (schema != other.schema) return false
        if (content != other.content) return false

        return true
    }
}
