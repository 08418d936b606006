package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.user.databinding.UserFragmentCouponListBinding

class CouponListFragmentBindingFactory : Function1<Fragment, UserFragmentCouponListBinding> {
    override fun invoke(fragment: Fragment): UserFragmentCouponListBinding {
        // requireView throws if called before the view exists or after it is destroyed, so binding
        // is only valid between those points.
        return UserFragmentCouponListBinding.bind(fragment.requireView())
    }
}
