package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.user.databinding.UserFragmentWorkspaceUpgradeTeamBinding

class WorkspaceUpgradeTeamFragmentBindingFactory :
    (Fragment) -> UserFragmentWorkspaceUpgradeTeamBinding {

    /**
     * Binds to the view the fragment already created; requireView throws if no view exists yet.
     */
    override fun invoke(fragment: Fragment): UserFragmentWorkspaceUpgradeTeamBinding = UserFragmentWorkspaceUpgradeTeamBinding.bind(
        fragment.requireView()
    )
}
