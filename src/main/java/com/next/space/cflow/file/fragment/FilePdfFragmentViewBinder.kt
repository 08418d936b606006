package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentFilePdfBinding

class FilePdfFragmentViewBinder : (Fragment) -> FragmentFilePdfBinding {
    override fun invoke(fragment: Fragment): FragmentFilePdfBinding {
        // requireView throws if the fragment has no view, so binding works only between view
        // creation and destruction.
        return FragmentFilePdfBinding.bind(fragment.requireView())
    }
}
