package com.next.space.block.model.user.pay

import java.io.Serializable

/**
 * One order of the user's order list (PayApiService.getOrderList).
 */
class OrderDetailDTO : Serializable {
    /**
     * 订单描述
     */
    var description: String? = null

    /**
     * 所购套餐的到期时间（毫秒）
     */
    var subscriptionEndDate: Long = 0

    override fun toString(): String {
        return "OrderDetailDTO(description=$description, subscriptionEndDate=$subscriptionEndDate)"
    }
}
