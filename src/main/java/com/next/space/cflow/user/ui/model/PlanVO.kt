/*
 * Sealed contract for plan rows that are priced by server quotes, such as PersonalPlanVO and
 * TeamPlanVO. The deprecated synchronous prices point to their async replacements.
 */
package com.next.space.cflow.user.ui.model

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.cflow.user.model.QuoteResponse
import io.reactivex.rxjava3.core.Observable

sealed interface PlanVO {
    val plan: PlanDTO

    /**
     * 当前优惠
     */
    val coupon: PlanCouponDto?

    /**
     * 获取原价
     */
    fun getOriginalPrice(): Int?

    /**
     * 当前原价
     */
    @Deprecated("有待改造", ReplaceWith("rawPriceAsync"))
    val rawPrice: Float

    /**
     *
     * 当前价格
     */
    @Deprecated("有待改造", ReplaceWith("currentPriceAsync"))
    val currentPrice: Float

    /**
     * Emits the whole quote with the coupon applied, not just its amount.
     */
    fun currentPriceInfoAsync(): Observable<QuoteResponse>

    /**
     * 计划原价(不包括优惠)
     */
    fun rawPriceAsync(): Observable<Float>

    /**
     * 计划现价(包括优惠后)
     */
    fun currentPriceAsync(): Observable<Float>
}
