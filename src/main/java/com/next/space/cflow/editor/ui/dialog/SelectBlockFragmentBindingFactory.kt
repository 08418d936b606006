package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogSelectPageBinding

class SelectBlockFragmentBindingFactory : (Fragment) -> DialogSelectPageBinding {
    override fun invoke(fragment: Fragment): DialogSelectPageBinding {
        // requireView throws if the fragment has no view yet, so this may only run after
        // onCreateView.
        return DialogSelectPageBinding.bind(fragment.requireView())
    }
}
