package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.user.databinding.UserFragmentWorkspaceUpgradePagerBinding

/**
 * requireView throws before the view exists or after it is destroyed.
 */
class WorkspaceUpgradePagerFragmentBindingFactory : (Fragment) -> UserFragmentWorkspaceUpgradePagerBinding {
    override operator fun invoke(fragment: Fragment): UserFragmentWorkspaceUpgradePagerBinding =
        UserFragmentWorkspaceUpgradePagerBinding.bind(fragment.requireView())
}
