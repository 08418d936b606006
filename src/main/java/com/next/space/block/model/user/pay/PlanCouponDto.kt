package com.next.space.block.model.user.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 购买套餐可用的优惠券
 */
@Parcelize
data class PlanCouponDto(
    var id: String? = null,
    var name: String? = null,
    var description: String? = null,
    /**
     * 券面下方的说明，为空时显示有效期
     */
    var subtitle: String? = null,
    /**
     * 到期时间（毫秒），0 或空表示不显示
     */
    var expirationDate: Long? = null,
    /**
     * 展示样式（券面颜色）
     */
    var showType: CouponShowType? = null,
    /**
     * 券面头部显示的内容
     */
    var headerShowType: PlanCouponHeaderShowType? = null,
    /**
     * 赠送月数
     */
    var monthNum: Int? = null,
    /**
     * 赠送天数
     */
    var dayNum: Int? = null,
    /**
     * 折扣率（0.8 即八折）
     */
    var saleDiscountRate: Float? = null,
    /**
     * 减免金额
     */
    var salePrice: Float? = null,
    /**
     * 金额单位（PriceUnit.value：1 人民币，2 美元，3 欧元）
     */
    var priceUnit: Int? = null,
    /**
     * 使用门槛：支付金额不低于此值
     */
    var minPrice: Int? = null,
    /**
     * 使用需要的积分
     */
    var integralRecord: Int? = null,
    /**
     * 服务端下发的展示文案
     */
    var resources: CouponResources? = null,
    /**
     * 套餐卡片上的角标文字
     */
    var label: String? = null,
) : Parcelable {

    /**
     * 券面文案
     */
    @Parcelize
    data class CouponResources(
        /**
         * 券面头部文字，非空时代替按 headerShowType 拼出的文字
         */
        var prefix: String? = null,
        /**
         * 联合活动横幅图片地址（深色 / 浅色皮肤）
         */
        var darkMobileBodyRes: String? = null,
        var lightMobileBodyRes: String? = null,
        /**
         * 点击横幅打开的页面
         */
        var jumpLink: String? = null,
    ) : Parcelable
}
