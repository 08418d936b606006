package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceDeatilsBinding

/**
 * Binds to the fragment's existing view rather than inflating a new one.
 */
class WorkspaceDetailsFragmentBindingFactory : (Fragment) -> UserFragmentWorkspaceDeatilsBinding {
    override fun invoke(fragment: Fragment): UserFragmentWorkspaceDeatilsBinding {
        // requireView throws if the fragment has no view yet, so this must run only after the view
        // is created.
        return UserFragmentWorkspaceDeatilsBinding.bind(fragment.requireView())
    }
}
