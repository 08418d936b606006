package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentBlockSelectMultiBinding

class BlockMultiSelectFragmentViewBinder : (Fragment) -> FragmentBlockSelectMultiBinding {

    /**
     * requireView throws if called before the fragment view exists or after it is destroyed.
     */
    override fun invoke(fragment: Fragment): FragmentBlockSelectMultiBinding = FragmentBlockSelectMultiBinding.bind(fragment.requireView())
}
