/*
 * Holds an order's id, state and creation time as nullable fields. Two instances are equal only
 * when all three match, and hashCode combines the fields with multiplier 31, counting null as 0,
 * so it agrees with equals.
 */
package com.next.space.block.model.user.pay

import java.io.Serializable

class PlanStatusDTO:Serializable {
    var orderId: String? = null
    var status: OrderState? = null
    var createdAt: Long? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanStatusDTO) return false

        if (orderId != other.orderId) return false
        if (status != other.status) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result
    }
}
