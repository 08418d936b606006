/*
 * Holds one group of a collection view's grouping as a Gson-mapped, Java-serializable bean: the
 * property it groups by, that property's schema type, the result type, the group's value and its
 * visibility flags. equals and hashCode use all seven fields, so two groups match only when every
 * field is equal, the local visibility flag included.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.Expose
import java.io.Serializable

class CollectionViewGroup : Serializable {
    var property: String? = null//分组的属性811625e5-656a-4e4b-a209-1a84cba62bc8

    var propertyType: CollectionSchemaType? = null

    var resultType: GroupResultType? = null

    var value: String? = null

    var visible: Boolean? = null//是否看板组可见

    var emptyHidden: Boolean? = null

    /**
     * Gson skips a field marked Expose with both flags false only when the Gson instance is built
     * with excludeFieldsWithoutExposeAnnotation; the field still counts in equals and hashCode.
     */
    @Expose(serialize = false, deserialize = false)
    var _localMemoryVisible: Boolean? = null

    override fun toString(): String {
        return "CollectionViewGroup(property=$property, propertyType=$propertyType, value=$value, visible=$visible, emptyHidden=$emptyHidden, _localMemoryVisible=$_localMemoryVisible)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionViewGroup) return false

        if (property != other.property) return false
        if (propertyType != other.propertyType) return false
        if (resultType != other.resultType) return false
        if (value != other.value) return false
        if (visible != other.visible) return false
        if (emptyHidden != other.emptyHidden) return false
        if (_localMemoryVisible != other._localMemoryVisible) return false

        return true
    }

    override fun hashCode(): Int {
        var result = property?.hashCode() ?: 0
        result = 31 * result + (propertyType?.hashCode() ?: 0)
        result = 31 * result + (resultType?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (visible?.hashCode() ?: 0)
        result = 31 * result + (emptyHidden?.hashCode() ?: 0)
        result = 31 * result + (_localMemoryVisible?.hashCode() ?: 0)
        return result
    }


}
