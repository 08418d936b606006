package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.user.databinding.UserFragmentWorkspaceUpgradeAiBinding

/**
 * Binds to the view the fragment has already inflated; requireView throws if called before
 * onCreateView or after the view is destroyed.
 */
class WorkspaceUpgradeAIFragmentBindingFactory : (Fragment) -> UserFragmentWorkspaceUpgradeAiBinding {
    override operator fun invoke(fragment: Fragment): UserFragmentWorkspaceUpgradeAiBinding =
        UserFragmentWorkspaceUpgradeAiBinding.bind(fragment.requireView())
}
