package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment

import com.next.space.cflow.editor.databinding.FragmentTableBinding

class TableFragmentViewBinder : (Fragment) -> FragmentTableBinding {
    /**
     * Uses requireView, so calling this before the fragment's view exists throws.
     */
    override operator fun invoke(fragment: Fragment): FragmentTableBinding {
        return FragmentTableBinding.bind(fragment.requireView())
    }
}
