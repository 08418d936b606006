package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanCouponDto

/**
 * Forwards both the code and the coupon, either of which may be null, unchanged to the fragment.
 */
internal class WorkspaceUpgradePersonalFragmentCouponChangeCallback(private val fragment: WorkspaceUpgradePersonalFragment) :
    (String?, PlanCouponDto?) -> Unit {
    override fun invoke(couponCode: String?, coupon: PlanCouponDto?) {
        fragment.onSelectedCouponChanged(couponCode, coupon)
    }
}
