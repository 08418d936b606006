package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanCouponDto

/**
 * Forwards coupon selection changes for a plan id to the fragment; either argument may be null.
 */
internal class WorkspaceUpgradeTeamFragmentCouponChangeCallback(
    private val fragment: WorkspaceUpgradeTeamFragment
) : (String?, PlanCouponDto?) -> Unit {

    override fun invoke(planId: String?, coupon: PlanCouponDto?) {
        fragment.onSelectedCouponChanged(planId, coupon)
    }
}
