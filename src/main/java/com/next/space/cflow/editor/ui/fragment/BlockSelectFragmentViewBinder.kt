package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentBlockSelectBinding

class BlockSelectFragmentViewBinder : (Fragment) -> FragmentBlockSelectBinding {

    /**
     * requireView throws if the fragment has no view yet, so this must only run after the view is
     * created.
     */
    override fun invoke(fragment: Fragment): FragmentBlockSelectBinding {
        return FragmentBlockSelectBinding.bind(fragment.requireView())
    }
}
