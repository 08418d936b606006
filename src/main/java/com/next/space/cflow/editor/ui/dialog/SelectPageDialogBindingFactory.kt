package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogSelectPageBinding

class SelectPageDialogBindingFactory : Function1<Fragment, DialogSelectPageBinding> {
    /**
     * requireView throws if the fragment has no view yet, so this must only run after
     * onCreateView.
     */
    override fun invoke(fragment: Fragment) : DialogSelectPageBinding {
        return DialogSelectPageBinding.bind(fragment.requireView())
    }
}
