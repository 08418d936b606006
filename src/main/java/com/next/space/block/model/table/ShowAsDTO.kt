/*
 * Settings for showing a number visually: the NumberShowType, a colour, a maximum value, a level
 * symbol and whether the number itself is shown. Every field is nullable and takes part in equals
 * and hashCode.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.RGBAColorTypeAdapter
import java.io.Serializable

class ShowAsDTO : Serializable {
    var type: NumberShowType? = null

    /**
     * Gson maps this colour through RGBAColorTypeAdapter rather than as a plain Int.
     */
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var color: Int? = null

    var maxValue: Int? = null

    var levelSymbol: String? = null

    var showNumber: Boolean? = null

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (color ?: 0)
        result = 31 * result + (maxValue ?: 0)
        result = 31 * result + (levelSymbol?.hashCode() ?: 0)
        // A Boolean hashes to 1231 for true and 1237 for false, so changing showNumber alone
        // changes the result.
        result = 31 * result + (showNumber?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowAsDTO) return false

        if (type != other.type) return false
        if (color != other.color) return false
        if (maxValue != other.maxValue) return false
        if (levelSymbol != other.levelSymbol) return false
        if (showNumber != other.showNumber) return false

        return true
    }

}
