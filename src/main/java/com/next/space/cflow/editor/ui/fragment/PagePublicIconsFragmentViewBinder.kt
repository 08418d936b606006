package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentPagePublicIconsBinding

class PagePublicIconsFragmentViewBinder : Function1<Fragment, FragmentPagePublicIconsBinding> {
    /**
     * requireView throws if the fragment has no view yet, so this can only run between
     * onCreateView and onDestroyView.
     */
    override fun invoke(fragment: Fragment): FragmentPagePublicIconsBinding = FragmentPagePublicIconsBinding.bind(fragment.requireView())
}
