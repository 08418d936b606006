package com.next.space.cflow.cloud.ui.fragment

import androidx.fragment.app.Fragment

import com.next.space.cflow.editor.databinding.FragmentAllFileListBinding

/**
 * Binds the file list layout to the fragment's view. requireView throws if the fragment has no
 * view yet or its view is destroyed.
 */
class BaseCloudFragmentViewBinder : (Fragment) -> FragmentAllFileListBinding {
    override fun invoke(fragment: Fragment): FragmentAllFileListBinding {
        return FragmentAllFileListBinding.bind(fragment.requireView())
    }
}
