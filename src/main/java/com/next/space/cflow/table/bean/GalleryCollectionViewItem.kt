/*
 * Gallery row item that adds a cover type to the base collection row, extends the base equality
 * and hashing with it, and keeps one shared footer instance.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.TablePropertyDTO

class GalleryCollectionViewItem(
    rowBlock: BlockDTO,
    visibleProperties: List<TablePropertyDTO>,
    schemas: Map<String, CollectionSchemaDTO>,
    showTitle: Boolean,
    val coverType: BoardCoverType, // 图片封面设置
) : BaseCollectionViewRowItem(rowBlock, visibleProperties, schemas, showTitle) {

    /**
     * Equal only to an object of exactly this class whose base fields match and whose coverType
     * matches, so a subclass never compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as GalleryCollectionViewItem

        return coverType == other.coverType
    }

    /**
     * Folds coverType into the base hash with the usual 31 multiplier, so items equal under equals
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + coverType.hashCode()
        return result
    }

    companion object {
        /**
         * One shared instance with an empty block, no properties, no title and no cover, built
         * when the companion is first used.
         */
        val FOOTER = GalleryCollectionViewItem(
            BlockDTO(),
            emptyList(),
            emptyMap(),
            false,
            BoardCoverType.NONE
        )
    }
}
