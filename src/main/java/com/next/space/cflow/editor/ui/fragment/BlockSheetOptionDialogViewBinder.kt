package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import com.next.space.cflow.editor.databinding.EditorSheetDialogBlockOptionBinding

/**
 * Binds to the view the fragment already inflated, so it must run after onCreateView.
 */
class BlockSheetOptionDialogViewBinder : (Fragment) -> EditorSheetDialogBlockOptionBinding {
    override fun invoke(fragment: Fragment): EditorSheetDialogBlockOptionBinding {
        // requireView throws if the fragment has no view yet or it has been destroyed.
        return EditorSheetDialogBlockOptionBinding.bind(fragment.requireView())
    }
}
