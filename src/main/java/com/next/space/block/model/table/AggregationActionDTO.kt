/*
 * Wraps a single aggregation action as a stored setting, and equality and hashing depend on action
 * alone.
 */
package com.next.space.block.model.table

import java.io.Serializable

/**
 * 聚合设置
 */
class AggregationActionDTO : Serializable {
    var action: AggregationAction? = null

    override fun toString(): String = "AggregationActionDTO(action=$action)"

    /**
     * Kotlin's nullable hashCode returns 0 when action is null.
     */
    override fun hashCode(): Int = action.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (action != (other as AggregationActionDTO).action) return false
        return true
    }
}
