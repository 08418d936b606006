package com.next.space.cflow.user.ui.fragment

import kotlin.Pair

import androidx.fragment.app.Fragment

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradePersonalFragmentCouponResultHandler(
    private val fragment: WorkspaceUpgradePersonalFragment,
    private val selectedPlan: PlanDTO
) : Consumer<Pair<Fragment, OptionalX<PlanCouponDto>>> {
    /**
     * The selection is keyed by the plan captured at construction, not by whatever plan is
     * current. The fragment in the pair is ignored, and an empty optional passes on its empty
     * value.
     */
    override fun accept(fragmentSelectOptionalPair: Pair<Fragment, OptionalX<PlanCouponDto>>) {
        fragment.couponHelper
            .setSelectedCoupon(
                selectedPlan.id,
                fragmentSelectOptionalPair.second.value
            )
    }
}
