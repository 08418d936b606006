/*
 * Groups filter conditions under AND or OR. Because filters is typed as the base class, its
 * entries can be single filters or further groups, and the base adapter builds both kinds.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 筛选条件组
 */
class CollectionFilterGroupDTO : CollectionBaseFilterDTO(), Serializable {
    /**
     * 条件集合
     */
    var filters: List<CollectionBaseFilterDTO>? = null

    /**
     * 操作
     */
    var operator: GroupOperator? = null

    enum class GroupOperator(val value: String): Serializable {
        @SerializedName("and")
        AND("and"),
        @SerializedName("or")
        OR("or")
    }


    override fun toString(): String {
        return "CollectionFilterGroupDTO(filters=$filters, operator=$operator)"
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (filters?.hashCode() ?: 0)
        result = 31 * result + (operator?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionFilterGroupDTO) return false
        if (!super.equals(other)) return false

        // List equality compares elements one by one in order, so the same conditions in a
        // different order are not equal.
        if (filters != other.filters) return false
        if (operator != other.operator) return false

        return true
    }
}
