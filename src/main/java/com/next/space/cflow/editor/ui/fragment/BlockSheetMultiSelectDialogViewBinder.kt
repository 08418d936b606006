package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.EditorMultiSelectDialogBinding

class BlockSheetMultiSelectDialogViewBinder : (Fragment) -> EditorMultiSelectDialogBinding {

    /**
     * requireView throws when called before the view exists or after it is destroyed.
     */
    override fun invoke(fragment: Fragment): EditorMultiSelectDialogBinding {
        return EditorMultiSelectDialogBinding.bind(fragment.requireView())
    }
}
