package com.next.space.cflow.user.ui.fragment

import kotlin.Pair

import androidx.fragment.app.Fragment

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradeAIFragmentCouponResultHandler(
    private val fragment: WorkspaceUpgradeAIFragment,
    private val selectedPlan: PlanDTO
) : Consumer<Pair<Fragment, OptionalX<PlanCouponDto>>> {
    /**
     * Only the optional coupon is used; the fragment in the pair is ignored.
     */
    override fun accept(result: Pair<Fragment, OptionalX<PlanCouponDto>>) {
        // The optional's value is passed on as is, so an empty result clears the selected coupon
        // for this plan id.
        fragment.couponHelper.setSelectedCoupon(selectedPlan.id, result.second.value)
    }
}
