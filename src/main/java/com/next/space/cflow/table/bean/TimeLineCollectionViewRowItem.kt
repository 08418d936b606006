/*
 * Row item for a timeline view: a base collection row plus its start and end time, zoom level,
 * nesting depth and an extra object used only for equality. equals and hashCode extend the base
 * class versions with these fields.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.block.model.table.ZoomLevel

class TimeLineCollectionViewRowItem(
    rowBlock:BlockDTO,
    visibleProperties:List<TablePropertyDTO>,
    schemas:Map<String, CollectionSchemaDTO>,
    showTitle:Boolean,

    val startTime:Long,
    val endTime:Long,
    val zoomLevel: ZoomLevel,
    val extraHashObj:Any?,
    val subLevel:Int=0
):BaseCollectionViewRowItem(rowBlock, visibleProperties, schemas, showTitle) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // The base class first decides on its own fields, and only then are the timeline fields
        // compared.
        if (!super.equals(other)) return false

        other as TimeLineCollectionViewRowItem

        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (zoomLevel != other.zoomLevel) return false
        // Two null values count as equal here.
        if (extraHashObj != other.extraHashObj) return false
        if (subLevel != other.subLevel) return false

        return true
    }

    /**
     * Starts from the base hash and mixes in each timeline field with the 31 multiplier; a null
     * extraHashObj adds 0 and subLevel is added as is.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + zoomLevel.hashCode()
        result = 31 * result + (extraHashObj?.hashCode() ?: 0)
        result = 31 * result + subLevel
        return result
    }
}
