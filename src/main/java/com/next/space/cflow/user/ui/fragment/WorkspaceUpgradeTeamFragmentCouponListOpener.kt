package com.next.space.cflow.user.ui.fragment

import com.zenrorel.arch.fragment.navigation.findSafeNavController

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradeTeamFragmentCouponListOpener(
    private val fragment: WorkspaceUpgradeTeamFragment
) : Consumer<Float> {

    /**
     * Does nothing until a plan is selected.
     */
    override fun accept(rawPrice: Float) {
        val planDTO = fragment.selectedPlanVO?.plan ?: return
        // Opens the coupon list with the coupon currently chosen for the selected plan, so that
        // coupon shows as selected.
        CouponListFragment.newInstance(
            fragment.spaceId,
            planDTO,
            fragment.couponHelper.getSelectedCoupon(fragment.selectedPlanId),
            rawPrice
        ).run {
            // The result is stored under the plan id captured here, even if the selection changes
            // while the list is open.
            componentObservable.subscribe {
                fragment.couponHelper.setSelectedCoupon(
                    planDTO.id,
                    it.second.value
                )
            }
            // The subscription is set up before navigating, so the picked coupon is not missed.
            fragment.findSafeNavController()?.navigation(this)
        }
    }
}
