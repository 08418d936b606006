/*
 * Form-style dialog that asks for a page number out of sumCount, hands the raw typed text to
 * rightBtnClick on confirm, then closes. Style, dim and outside-tap dismissal are set in
 * onViewCreated. The soft-input mode is set in onStart, once the dialog window exists.
 */
package com.next.space.cflow.arch.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogPdfJumpBinding

class PdfJumpPageDialog(
    var sumCount : Int,
    var rightBtnClick: ((String?) -> Unit)? = null
) : BaseDialogFragment<Unit>(R.layout.dialog_pdf_jump) {

    private val binding: DialogPdfJumpBinding by viewBinding(DialogPdfJumpBinding::bind)


    override fun getTheme(): Int {
        return com.bigkoo.pickerview.R.style.custom_dialog2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSheetStyle(SheetStyle.FORM_DIALOG())
        setWindowDimAmount(0.2F)
        dialog?.setCanceledOnTouchOutside(true)
        initView()
    }
    override fun onStart() {
        super.onStart()
        if (showsDialog) {
            // Runs only when the fragment is shown as a dialog, where the dialog and its window
            // are expected to exist by onStart.
            dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
        }
    }


    private fun initView(){
        // For a sumCount of 12, this shows " /  12" beside the input.
        binding.tvSum.text = " /  "+sumCount
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        binding.tvConfirm.setOnClickListener {
            // The text is passed as typed, so the callback must parse and check it. If the
            // callback is null, confirm only closes the dialog.
            rightBtnClick?.invoke(binding.editText.text.toString())
            dismiss()
        }
    }

}
