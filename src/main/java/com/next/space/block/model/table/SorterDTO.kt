/*
 * One sort rule: the property to sort by, an ascending or descending direction and a disable flag.
 * equals and hashCode use all three fields, so two rules for the same property and direction are
 * unequal when their disable values differ.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SorterDTO : Serializable {
    var property: String? = null//1ee42354-d6c0-4125-a908-305923e7e3df


    var direction: Direction? = null

    var disable: Boolean? = null

    override fun toString(): String {
        return "SorterDTO(property=$property, direction=$direction)"
    }

    override fun hashCode(): Int {
        var result = property?.hashCode() ?: 0
        result = 31 * result + (direction?.hashCode() ?: 0)
        // With only disable = true set, the result is 31 * (31 * 0 + 0) + 1231 = 1231.
        result = 31 * result + (disable?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SorterDTO) return false

        if (property != other.property) return false
        if (direction != other.direction) return false
        if (disable != other.disable) return false

        return true
    }

    /**
     * Gson reads and writes the direction as asc or desc, the same strings as value.
     */
    enum class Direction(val value: String) : Serializable {
        @SerializedName("asc")
        ASC("asc"),

        @SerializedName("desc")
        DESC("desc")

    }
}
