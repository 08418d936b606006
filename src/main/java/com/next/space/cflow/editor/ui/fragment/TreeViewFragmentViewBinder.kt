package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentTreeviewBinding

/**
 * Binds the fragment's existing view, so it must run after the view is created.
 */
class TreeViewFragmentViewBinder : Function1<Fragment, FragmentTreeviewBinding> {
    override fun invoke(fragment: Fragment): FragmentTreeviewBinding {
        return FragmentTreeviewBinding.bind(fragment.requireView())
    }
}
