package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PlanCouponDto
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CouponListFragmentSelectedCouponDelegate(
    initialValue: PlanCouponDto?,
    private val fragment: CouponListFragment
) :
    ObservableProperty<PlanCouponDto?>(initialValue = initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: PlanCouponDto?,
        newValue: PlanCouponDto?
    ) {
        // Runs on every assignment, even when the new coupon equals the old one or both are null.
        fragment.refresh()
    }
}
