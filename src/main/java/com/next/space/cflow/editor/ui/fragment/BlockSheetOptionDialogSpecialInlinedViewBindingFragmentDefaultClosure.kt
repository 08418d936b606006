package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.EditorSheetDialogBlockOptionBinding

/**
 * Binds to the view the fragment already inflated, so it must run after onCreateView.
 */
class BlockSheetOptionDialogSpecialInlinedViewBindingFragmentDefaultClosure : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        // requireView throws if the fragment has no view yet or it has been destroyed.
        return EditorSheetDialogBlockOptionBinding.bind(fragment.requireView())
    }
}
