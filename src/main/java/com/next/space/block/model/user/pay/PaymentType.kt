package com.next.space.block.model.user.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 套餐的付款类型
 */
enum class PaymentType(val value: String) : Serializable {
    /**
     * 现金购买
     */
    @SerializedName("cash")
    CASH("cash"),

    /**
     * 积分兑换
     */
    @SerializedName("integralRecord")
    INTEGRAL_RECORD("integralRecord");
}
