/*
 * Holds one table column setting (property key, visibility and width) as a mutable Serializable
 * bean whose equality and hash cover all three nullable fields.
 */
package com.next.space.block.model.table

import java.io.Serializable

open class TablePropertyDTO : Serializable {
    var property: String? = null
    var visible: Boolean? = null
    var width: Float? = null

    override fun toString(): String {
        return "TablePropertyDTO(property=$property, visible=$visible, width=$width)"
    }

    /**
     * Folds the three field hashes with multiplier 31, counting null as 0, so objects equal under
     * equals share a hash.
     */
    override fun hashCode(): Int {
        var result = property?.hashCode() ?: 0
        result = 31 * result + (visible?.hashCode() ?: 0)
        result = 31 * result + (width?.hashCode() ?: 0)
        return result
    }

    /**
     * Two beans match only when each field matches, with null equal only to null; subclasses also
     * pass the is-check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TablePropertyDTO) return false

        if (this.property != other.property) return false
        if (this.visible != other.visible) return false
        if (this.width != other.width) return false

        return true
    }


}
