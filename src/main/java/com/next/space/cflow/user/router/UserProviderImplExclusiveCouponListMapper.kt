package com.next.space.cflow.user.router

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.cflow.user.model.CouponListResponse

import io.reactivex.rxjava3.functions.Function

/**
 * 专属优惠券列表映射
 * 从接口返回中提取优惠券列表，空则返回空列表
 */
internal object UserProviderImplExclusiveCouponListMapper : Function<CouponListResponse, List<PlanCouponDto>> {
    /**
     * A null list from the response becomes an empty list, so downstream code never sees null.
     */
    override fun apply(ret: CouponListResponse): List<PlanCouponDto> = ret.list ?: emptyList()
}
