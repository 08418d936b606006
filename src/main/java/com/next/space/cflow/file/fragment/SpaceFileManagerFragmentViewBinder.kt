package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentSpaceFileManagerBinding

class SpaceFileManagerFragmentViewBinder :
    Function1<Fragment, FragmentSpaceFileManagerBinding> {
    override fun invoke(fd: Fragment): FragmentSpaceFileManagerBinding {
        // requireView throws if called before the fragment's view exists or after it is destroyed.
        return FragmentSpaceFileManagerBinding.bind(fd.requireView())
    }
}
