package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentPageNavigationBinding

class PageNavigationFragmentViewBinder: (Fragment) -> FragmentPageNavigationBinding {
    override fun invoke(fragment: Fragment): FragmentPageNavigationBinding {
        // requireView throws before onCreateView returns or after the view is destroyed, so
        // binding is only valid while the view exists.
        return FragmentPageNavigationBinding.bind(fragment.requireView())
    }
}
