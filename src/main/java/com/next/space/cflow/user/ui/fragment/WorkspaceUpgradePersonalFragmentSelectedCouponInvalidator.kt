package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.cflow.user.ui.model.PersonalPlanVO

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradePersonalFragmentSelectedCouponInvalidator(
    private val fragment: WorkspaceUpgradePersonalFragment,
    private val plan: PersonalPlanVO
) : Consumer<List<PlanCouponDto>> {
    /**
     * The coupon list itself is not used. Any emission just invalidates the selection for this
     * plan.
     */
    override fun accept(it: List<PlanCouponDto>) {
        fragment.couponHelper
            .invalidateSelectedCoupon(
                plan.plan.id
            )
    }
}
