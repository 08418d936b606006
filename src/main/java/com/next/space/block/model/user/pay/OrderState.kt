package com.next.space.block.model.user.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 订单状态
 */
enum class OrderState(val value: String) : Serializable {
    /**
     * 未支付
     */
    @SerializedName("unpaid")
    UNPAID("unpaid"),

    /**
     * 已支付
     */
    @SerializedName("paid")
    PAID("paid"),

    /**
     * 已关闭
     */
    @SerializedName("closed")
    CLOSED("closed"),

    /**
     * 已退款
     */
    @SerializedName("refunded")
    REFUNDED("refunded");

    companion object {
        /**
         * value -> OrderState
         */
        val cacheEnums: Map<String, OrderState> by lazy {
            values().associateBy { it.value }
        }
    }
}
