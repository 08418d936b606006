package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.LayoutPdfAiBinding

class PdfAIFragmentViewBinder : Function1<Fragment, LayoutPdfAiBinding> {
    /**
     * Binds the view that already exists, so it must only run after onCreateView; requireView
     * throws otherwise.
     */
    override fun invoke(f: Fragment): LayoutPdfAiBinding {
        return LayoutPdfAiBinding.bind(f.requireView())
    }
}
