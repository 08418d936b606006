/*
 * One selectable option with an id, a display value and a colour, all nullable and all compared in
 * equals and hashCode.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.RGBAColorTypeAdapter
import java.io.Serializable

class OptionDTO : Serializable {
    var id: String? = null

    var value: String? = null

    /**
     * Gson converts this field with RGBAColorTypeAdapter instead of its default Int handling.
     */
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var color: Int? = null

    override fun toString(): String {
        return "OptionDTO(id=$id, value=$value, color=$color)"
    }

    /**
     * Null fields count as 0 and color adds its own Int value, so id and value null with color 5
     * gives 31 * 0 + 5 = 5.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (color ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OptionDTO) return false

        if (id != other.id) return false
        if (value != other.value) return false
        if (color != other.color) return false

        return true
    }


}
