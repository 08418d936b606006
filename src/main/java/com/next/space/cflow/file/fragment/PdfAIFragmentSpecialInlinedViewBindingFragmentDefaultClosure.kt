package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.LayoutPdfAiBinding

class PdfAIFragmentSpecialInlinedViewBindingFragmentDefaultClosure : Function1<Fragment, ViewBinding> {
    /**
     * Binds the view that already exists, so it must only run after onCreateView; requireView
     * throws otherwise.
     */
    override fun invoke(f: Fragment): ViewBinding {
        return LayoutPdfAiBinding.bind(f.requireView())
    }
}
