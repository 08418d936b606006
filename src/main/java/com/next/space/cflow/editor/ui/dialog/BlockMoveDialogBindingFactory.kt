package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogMovePageBinding

/**
 * Binds the dialog layout to the fragment's existing view; requireView throws if called before the
 * view exists.
 */
class BlockMoveDialogBindingFactory : (Fragment) -> DialogMovePageBinding {
    override fun invoke(fragment: Fragment): DialogMovePageBinding {
        return DialogMovePageBinding.bind(fragment.requireView())
    }
}
