package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentSpaceFileManagerBinding

class SpaceFileManagerFragmentSpecialInlinedViewBindingFragmentDefaultClosure :
    Function1<Fragment, ViewBinding> {
    override fun invoke(fd: Fragment): ViewBinding {
        // requireView throws if called before the fragment's view exists or after it is destroyed.
        return FragmentSpaceFileManagerBinding.bind(fd.requireView())
    }
}
