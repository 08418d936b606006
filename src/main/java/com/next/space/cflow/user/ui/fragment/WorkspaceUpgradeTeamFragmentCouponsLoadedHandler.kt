package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.cflow.user.ui.model.TeamPlanVO

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradeTeamFragmentCouponsLoadedHandler(
    private val fragment: WorkspaceUpgradeTeamFragment,
    planVO: TeamPlanVO?
) : Consumer<List<PlanCouponDto>> {

    private val planVO = planVO

    /**
     * The coupon list itself is ignored; its arrival only triggers a layout and plan refresh.
     */
    override fun accept(it: List<PlanCouponDto>) {
        fragment.changeLayoutVisibility(planVO!!)
        fragment.onPlanUpdated()
    }
}
