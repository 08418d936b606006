package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentBlockSearchFillterBinding

// Binds the fragment's root view
class BlockSearchFilterDialogFragmentBindingFactory : (Fragment) -> FragmentBlockSearchFillterBinding {
    override fun invoke(fragment: Fragment): FragmentBlockSearchFillterBinding {
        // Needs the fragment's view to exist, so it must not be called before onCreateView or
        // after the view is destroyed.
        return FragmentBlockSearchFillterBinding.bind(fragment.requireView())
    }
}
