package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogFragmentExportPdfAnnotationBinding

class ExportPdfAnnotationFragmentBindingFactory : (Fragment) -> DialogFragmentExportPdfAnnotationBinding {
    /**
     * Binds the already inflated view, so it is valid only after onCreateView has returned.
     */
    override fun invoke(fragment: Fragment): DialogFragmentExportPdfAnnotationBinding = DialogFragmentExportPdfAnnotationBinding.bind(fragment.requireView())
}
