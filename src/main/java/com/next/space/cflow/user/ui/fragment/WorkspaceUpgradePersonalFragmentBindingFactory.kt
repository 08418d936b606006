package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.user.databinding.UserFragmentWorkspaceUpgradePersonalBinding

class WorkspaceUpgradePersonalFragmentBindingFactory : (Fragment) -> UserFragmentWorkspaceUpgradePersonalBinding {
    /**
     * requireView throws if called before the view exists or after it is destroyed.
     */
    override fun invoke(fragment: Fragment): UserFragmentWorkspaceUpgradePersonalBinding =
        UserFragmentWorkspaceUpgradePersonalBinding.bind(fragment.requireView())
}
