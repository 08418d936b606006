package com.next.space.cflow.editor.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.next.space.cflow.editor.databinding.EditorSheetDialogBlockColorBinding

/**
 * Kept as a named object so the binding inflater can be passed as a function value without a
 * lambda.
 */
internal object BlockColorSelectFragmentBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> EditorSheetDialogBlockColorBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EditorSheetDialogBlockColorBinding {
        return EditorSheetDialogBlockColorBinding.inflate(inflater, parent, attachToParent)
    }
}
