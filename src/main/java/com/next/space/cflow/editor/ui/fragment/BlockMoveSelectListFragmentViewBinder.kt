package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment

import com.next.space.cflow.editor.databinding.FragmentBlockMoveSelectListBinding

class BlockMoveSelectListFragmentViewBinder : (Fragment) -> FragmentBlockMoveSelectListBinding {
    override fun invoke(fragment: Fragment): FragmentBlockMoveSelectListBinding {
        // requireView throws if called before the fragment's view exists or after it is destroyed.
        return FragmentBlockMoveSelectListBinding.bind(fragment.requireView())
    }
}
