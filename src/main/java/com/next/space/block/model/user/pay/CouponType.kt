package com.next.space.block.model.user.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 优惠活动的类型
 */
enum class CouponType : Serializable {
    /**
     * 积分优惠价
     */
    @SerializedName("scoreDiscount")
    scoreDiscount,

    /**
     * 首购优惠
     */
    @SerializedName("firstBuy")
    firstBuy,

    /**
     * 教育认证优惠
     */
    @SerializedName("education")
    education,
}
