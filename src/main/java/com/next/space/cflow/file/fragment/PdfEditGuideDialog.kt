/*
 * Shows the PDF editing guide layout as a screen whose confirm button navigates up through the
 * fragment's navigation controller.
 */
package com.next.space.cflow.file.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogPdfGuideLayoutBinding
import com.zenrorel.arch.fragment.navigation.findNavController

/**
 * PDF 编辑引导页面 Dialog
 */
class PdfEditGuideDialog :
    BaseFragment<Unit>(R.layout.dialog_pdf_guide_layout) {

    /**
     * Bound to the view inflated from the layout passed to BaseFragment, so it is read only once
     * that view exists.
     */
    private val binding: DialogPdfGuideLayoutBinding by viewBinding(DialogPdfGuideLayoutBinding::bind)

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Each click emitted by clicksThrottle navigates up once.
        binding.tvConfirm.clicksThrottle().subscribe {
            findNavController().navigationUp()
        }
    }
}
