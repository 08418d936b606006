package com.next.space.cflow.editor.permission

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentShareItemBinding

class ShareItemFragmentBindingFactory : (Fragment) -> FragmentShareItemBinding {

    /**
     * Binds to the existing view, so it must run only after onCreateView has returned.
     */
    override fun invoke(fragment: Fragment): FragmentShareItemBinding {
        return FragmentShareItemBinding.bind(fragment.requireView())
    }
}
