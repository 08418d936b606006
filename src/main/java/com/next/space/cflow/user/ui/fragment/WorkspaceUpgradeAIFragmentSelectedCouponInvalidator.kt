package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.cflow.user.ui.model.PersonalPlanVO

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradeAIFragmentSelectedCouponInvalidator(
    private val fragment: WorkspaceUpgradeAIFragment,
    private val plan: PersonalPlanVO
) : Consumer<List<PlanCouponDto>> {
    /**
     * The list contents are not read; any emission marks this plan's selected coupon as stale.
     */
    override fun accept(it: List<PlanCouponDto>) {
        fragment.couponHelper.invalidateSelectedCoupon(plan.plan.id)
    }
}
