package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.user.databinding.UserFragmentActivityEventBinding

class ActivityEventFragmentSpecialInlinedViewBindingFragmentDefaultClosure : (Fragment) -> ViewBinding {
    /**
     * Requires the fragment's view to exist already, since requireView throws when it is null.
     */
    override fun invoke(fragment: Fragment): ViewBinding = UserFragmentActivityEventBinding.bind(fragment.requireView())
}
