package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.user.databinding.UserFragmentActivityEventBinding

class ActivityEventFragmentBindingFactory : (Fragment) -> UserFragmentActivityEventBinding {
    /**
     * Requires the fragment's view to exist already, since requireView throws when it is null.
     */
    override fun invoke(fragment: Fragment): UserFragmentActivityEventBinding = UserFragmentActivityEventBinding.bind(fragment.requireView())
}
