package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanCouponDto

/**
 * Forwards each coupon selection for a plan id to the fragment's onSelectedCouponChanged, keeping
 * the fragment as the single receiver.
 */
internal class WorkspaceUpgradeAIFragmentCouponChangeCallback(private val receiver: WorkspaceUpgradeAIFragment) : (String, PlanCouponDto?) -> Unit {
    override fun invoke(planId: String, coupon: PlanCouponDto?) {
        receiver.onSelectedCouponChanged(planId, coupon)
    }
}
