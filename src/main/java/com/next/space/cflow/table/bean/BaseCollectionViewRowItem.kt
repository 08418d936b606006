/*
 * Holds one table row, made of the row block, its visible properties, the schema map, a title flag
 * and an optional group. Equals and hashCode cover all five fields, so a change in any one of them
 * makes two rows differ.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.block.model.table.TablePropertyDTO

open class BaseCollectionViewRowItem(
    val rowBlock: BlockDTO,
    val visibleProperties: List<TablePropertyDTO>,
    val schemas: Map<String, CollectionSchemaDTO>,
    val showTitle: Boolean = true,
    val group: CollectionViewGroup? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class is compared here, unlike in the cell item, so a subclass
        // instance never equals a base instance even when every field matches.
        if (javaClass != other?.javaClass) return false

        // The cast is safe because the class check above has already passed.
        other as BaseCollectionViewRowItem

        if (rowBlock != other.rowBlock) return false
        if (visibleProperties != other.visibleProperties) return false
        if (schemas != other.schemas) return false
        if (showTitle != other.showTitle) return false
        if (group != other.group) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rowBlock.hashCode()
        result = 31 * result + visibleProperties.hashCode()
        result = 31 * result + schemas.hashCode()
        result = 31 * result + showTitle.hashCode()
        // A null group hashes as 0, so ungrouped rows still hash consistently with equals.
        result = 31 * result + (group?.hashCode() ?: 0)
        return result
    }
}
