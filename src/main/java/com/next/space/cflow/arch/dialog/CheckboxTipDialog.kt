/*
 * Shows a bottom sheet tip with a checkbox and returns whether the box was checked. The right
 * button only dismisses the sheet. The result is sent from onDismiss, so every way of closing the
 * sheet reports the checkbox state.
 */
package com.next.space.cflow.arch.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.base.R
import com.next.space.cflow.base.databinding.DialogCheckboxTipBinding

class CheckboxTipDialog :
    BaseBottomDialogFragment<Boolean>(R.layout.dialog_checkbox_tip) {
    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    val binding by viewBinding(DialogCheckboxTipBinding::bind)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnRight.clicksThrottle().subscribe {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Read after super.onDismiss, from the checkbox's state at the time the sheet closes.
        setComponentResult(binding.checkbox.isChecked)
    }
}
