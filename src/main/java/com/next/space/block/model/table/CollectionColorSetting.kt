/*
 * Holds a color setting as a type plus a property id. Two settings are equal when both fields
 * match, and the hash is 31 times the type's hash plus the id's hash, with null counting as 0.
 */
package com.next.space.block.model.table

import java.io.Serializable

class CollectionColorSetting: Serializable {
    var type: CollectionColorSettingType? = null

    var propertyId: String? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionColorSetting) return false

        if (type != other.type) return false
        if (propertyId != other.propertyId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (propertyId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CollectionColorSetting(type=$type, propertyId=$propertyId)"
    }
}
