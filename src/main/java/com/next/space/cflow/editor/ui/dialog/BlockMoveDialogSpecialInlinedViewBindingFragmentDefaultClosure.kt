package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogMovePageBinding

/**
 * Binds the dialog layout to the fragment's existing view; requireView throws if called before the
 * view exists.
 */
class BlockMoveDialogSpecialInlinedViewBindingFragmentDefaultClosure : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        return DialogMovePageBinding.bind(fragment.requireView())
    }
}
