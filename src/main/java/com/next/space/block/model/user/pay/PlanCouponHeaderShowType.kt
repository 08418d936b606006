package com.next.space.block.model.user.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 优惠券头部显示的内容：赠送天数、赠送月数、折扣或减免金额
 */
enum class PlanCouponHeaderShowType : Serializable {
    @SerializedName("day")
    Day,

    @SerializedName("month")
    Month,

    @SerializedName("discount")
    Discount,

    @SerializedName("cash")
    Cash,
}
