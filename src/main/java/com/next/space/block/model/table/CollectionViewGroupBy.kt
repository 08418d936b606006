/*
 * Describes how a collection view is grouped: the grouping property, hiding of empty groups, board
 * colour columns, a group level, numeric start, end and size values, and the group sort order. All
 * eight fields are nullable and all are compared in equals and folded into hashCode, with null
 * counting as zero.
 */
package com.next.space.block.model.table

import java.io.Serializable

class CollectionViewGroupBy : Serializable {
    var property: String? = null

    /**
     * 设置为 true，空的最终组会被隐藏
     */
    var hideEmptyGroups: Boolean? = null

    /**
     * 只在看板分组有效，是直接依据group中每个award.color设置列的颜色
     */
    var enableBoardColorColumns: Boolean? = null

    var groupLevel: GroupLevel? = null

    var start: Double? = null

    var end: Double? = null

    var size: Double? = null

    var sort: GroupSortType? = null

    override fun toString(): String {
        return "CollectionViewGroupBy(property=$property)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionViewGroupBy) return false

        if (property != other.property) return false
        if (hideEmptyGroups != other.hideEmptyGroups) return false
        if (enableBoardColorColumns != other.enableBoardColorColumns) return false
        if (start != other.start) return false
        if (end != other.end) return false
        if (size != other.size) return false
        if (sort != other.sort) return false
        if (groupLevel != other.groupLevel) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash. With only
     * hideEmptyGroups = true set, the value is 31 * 0 + 1231 = 1231 after two steps, and the six
     * later steps multiply it by 31, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = property?.hashCode() ?: 0
        result = 31 * result + (hideEmptyGroups?.hashCode() ?: 0)
        result = 31 * result + (enableBoardColorColumns?.hashCode() ?: 0)
        result = 31 * result + (start?.hashCode() ?: 0)
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (sort?.hashCode() ?: 0)
        result = 31 * result + (groupLevel?.hashCode() ?: 0)
        return result
    }


}
