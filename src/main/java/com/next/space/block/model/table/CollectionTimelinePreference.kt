/*
 * Stores a timeline view's centre timestamp and zoom level, both nullable; equality and hashing
 * use exactly these two fields.
 */
package com.next.space.block.model.table

import java.io.Serializable

class CollectionTimelinePreference : Serializable {
    var centerTimestamp: Long? = null
    var zoomLevel: ZoomLevel? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionTimelinePreference) return false

        return centerTimestamp == other.centerTimestamp
                && zoomLevel == other.zoomLevel
    }

    /**
     * A null field contributes 0, so a preference with both fields unset hashes to 0.
     */
    override fun hashCode(): Int {
        var result = centerTimestamp?.hashCode() ?: 0
        result = 31 * result + (zoomLevel?.hashCode() ?: 0)
        return result
    }
}
