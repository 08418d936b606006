/*
 * Shows a bottom sheet with two options; tapping one stores the matching SheetOption as the
 * component result and closes the sheet. initView wires both buttons and is open so subclasses can
 * replace that wiring, with the binding protected for their use. onStart turns off background
 * dimming and lets a tap outside the sheet cancel it.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogSelectBlockImageBinding
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

open class ImageBlockUploadOptionDialog : BaseBottomDialogFragment<ImageBlockUploadOptionDialog.SheetOption>(R.layout.dialog_select_block_image) {
    protected val binding by viewBinding(DialogSelectBlockImageBinding::bind)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    open fun initView() {
        // Each click stream is bound to the fragment's lifecycle, so its subscription ends along
        // with the dialog.
        binding.option1.clicksThrottle().observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                setComponentResult(SheetOption.Option_1)
                dismiss()
            }
        binding.option2.clicksThrottle().observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                setComponentResult(SheetOption.Option_2)
                dismiss()
            }
    }

    override fun onStart() {
        // dimAmount is changed only when the fragment is shown as a dialog, and it is set before
        // super.onStart shows the window.
        if (showsDialog) {
            window?.attributes?.dimAmount = 0.0f
        }
        super.onStart()
        (dialog as BottomSheetDialog).setCanceledOnTouchOutside(true)
    }

    /**
     * value holds the option number, 1 or 2, alongside each constant.
     */
    enum class SheetOption(val value: Int) {
        Option_1(1),
        Option_2(2),
    }
}
