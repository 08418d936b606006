package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.user.databinding.FragmentExternalCollaboratorsBinding

class WorkspaceGuestsFragmentBindingFactory : (Fragment) -> FragmentExternalCollaboratorsBinding {
    override fun invoke(fragment: Fragment): FragmentExternalCollaboratorsBinding {
        // Binds to the existing fragment view, so this must only run after onCreateView, or
        // requireView throws.
        return FragmentExternalCollaboratorsBinding.bind(fragment.requireView())
    }
}
