package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.FragmentFilePreviewBinding

/**
 * Binds the file preview layout to the fragment's view. requireView throws if the fragment has no
 * view yet or its view is destroyed.
 */
class FilePreviewFragmentViewBinder : (Fragment) -> FragmentFilePreviewBinding {
    override fun invoke(fragment: Fragment): FragmentFilePreviewBinding {
        return FragmentFilePreviewBinding.bind(fragment.requireView())
    }
}
