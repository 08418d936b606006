package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.user.databinding.UserFragmentAccountInfoDeatilsBinding

/**
 * Binds to the existing fragment view; requireView throws if the view is absent.
 */
class UserAccountInfoFragmentBindingFactory : Function1<Fragment, UserFragmentAccountInfoDeatilsBinding> {
    override fun invoke(fragment: Fragment): UserFragmentAccountInfoDeatilsBinding {
        return UserFragmentAccountInfoDeatilsBinding.bind(fragment.requireView())
    }
}
