/*
 * Stores one simple-table column's width, text color and background color as nullable ints, with
 * both colors read and written through RGBAColorTypeAdapter.
 */
package com.next.space.block.model.table.simpletable

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.RGBAColorTypeAdapter

class TableBlockColumnFormatDTO {

    var width: Int? = null

    @JsonAdapter(RGBAColorTypeAdapter::class)
    var textColor: Int? = null

    @JsonAdapter(RGBAColorTypeAdapter::class)
    var backgroundColor: Int? = null

    /**
     * Uses the ints directly, with null as 0: width 10, textColor null and backgroundColor 2 give
     * 31*(31*10+0)+2 = 9612.
     */
    override fun hashCode(): Int {
        var result = width ?: 0
        result = 31 * result + (textColor ?: 0)
        result = 31 * result + (backgroundColor ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableBlockColumnFormatDTO) return false

        if (this.width != other.width) return false
        if (this.textColor != other.textColor) return false
        if (this.backgroundColor != other.backgroundColor) return false

        return true
    }

}
