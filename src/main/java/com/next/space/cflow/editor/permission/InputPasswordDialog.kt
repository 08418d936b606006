/*
 * Shows a sheet-styled dialog where the user edits a password, pre-filled with initPassword, and
 * returns the final text as its component result. onCreate inflates the lazy binding, keeps the
 * soft keyboard open and wires four streams: a random-fill button, a cancel button, a validation
 * stream on the text field and a confirm button. The validation stream enables the confirm button
 * only while the whole text is exactly four letters or digits. Confirming dismisses the dialog and
 * passes on the current text.
 */
package com.next.space.cflow.editor.permission

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager

import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.editor.databinding.FragmentInputPasswordDialogBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.dialog.XXFDialog
import com.zenrorel.arch.dialog.runAlphaDimAnimation
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class InputPasswordDialog(
    private val initPassword: String,
    context: Context,
) : XXFDialog<String>(context, R.style.Dialog_cflow) {

    val binding: FragmentInputPasswordDialogBinding by lazy {
        FragmentInputPasswordDialogBinding.inflate(LayoutInflater.from(this.context))
    }
    /**
     * matches() must cover the whole text, so "ab12" passes while "abc", "ab123" and "ab-1" fail.
     */
    private val passwordRegex = "[\\da-zA-Z]{4}".toRegex()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setSheetStyle(SheetStyle.FORM_DIALOG())
        this.window?.apply {
            // Clearing these flags lets the dialog window take input focus and show the keyboard
            // for the edit text, which the always-visible soft input mode then relies on.
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            this.runAlphaDimAnimation()
        }
        binding.randomBtn.clicksThrottle(50).subscribe {
            // The cursor is moved to the end so the user can keep typing after the generated
            // value.
            binding.inputEt.setText(BlockSubmit.randomString())
            binding.inputEt.setSelection(binding.inputEt.length())
        }
        binding.titleTv.text = applicationContext.getString(R.string.useraccountinfofragment_kt_str_5)
        binding.inputEt.setText(initPassword)
        // The initial text is fully selected, so the first key typed replaces it.
        binding.inputEt.setSelection(0, binding.inputEt.length())
        binding.leftBtn.clicksThrottle().subscribe {
            dismiss()
        }
        // textChanges emits the current text as soon as it is subscribed, so the status text and
        // confirm button reflect initPassword when the dialog opens.
        binding.inputEt
            .textChanges()
            .map { passwordRegex.matches(it) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(binding.inputEt)
            .subscribe {
                if (it) {
                    binding.statusText.makeGone()
                    binding.rightBtn.enable()
                } else {
                    binding.statusText.makeVisible()
                    binding.rightBtn.disable()
                }
            }
        binding.rightBtn.clicksThrottle().subscribe {
            dismiss()
            setComponentResult(binding.inputEt.text.toString())
        }
    }
}
