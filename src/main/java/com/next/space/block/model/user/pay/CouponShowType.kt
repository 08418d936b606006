package com.next.space.block.model.user.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 优惠券的展示样式（决定券面颜色）
 */
enum class CouponShowType : Serializable {
    /**
     * 限时优惠
     */
    @SerializedName("limitTime")
    limitTime,

    /**
     * 积分兑换
     */
    @SerializedName("integralRecord")
    integralRecord,

    /**
     * 教育优惠
     */
    @SerializedName("education")
    education,
}
