/*
 * Provides a dialog with a title, a single text field and two buttons, plus a Context extension
 * that fills it in, wires the buttons and shows it. The binding is lazy and public, so the builder
 * can set texts and filters before onCreate attaches it as the content view. show() brings up the
 * soft keyboard on the field twice, once right away and again after 200ms.
 */
package com.next.space.cflow.arch.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.next.space.cflow.arch.databinding.DialogInputBinding
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.next.space.cflow.resources.R
import com.zenrorel.arch.dialog.XXFDialog
import com.zenrorel.arch.dialog.runAlphaDimAnimation
import com.zenrorel.utils.RAUtils
import com.zenrorel.view.utils.SystemUtils
import android.text.InputFilter
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

class InputDialog(context: Context) : XXFDialog<Any>(context, R.style.Dialog_cflow) {
    /**
     * Built on first access, which can happen in the builder before onCreate runs.
     */
    val binding by lazy {
        DialogInputBinding.inflate(LayoutInflater.from(this.context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setSheetStyle(SheetStyle.FORM_DIALOG())
        // Clearing these focus flags lets the EditText take focus and receive input from the soft
        // keyboard.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.runAlphaDimAnimation()
    }

    override fun show() {
        // The dialog is shown only when RAUtils.isLegal returns true for this class name and 500L;
        // otherwise show does nothing.
        if (RAUtils.isLegal(this::class.java.name, 500L)) {
            super.show()
            SystemUtils.showSoftKeyBoard(context, binding.inputEt)
            binding.root.postDelayed({
                SystemUtils.showSoftKeyBoard(context, binding.inputEt)
            }, 200)
        }
    }
}

/**
 * Creates, fills in and shows an InputDialog, and returns it already showing.
 */
inline fun Context.showInputDialog(
    title: CharSequence? = getApplicationContext().getString(R.string.hint),
    inputValue: CharSequence? = "",
    maxLength: Int = Int.MAX_VALUE,
    placeHolder: CharSequence? = getApplicationContext().getString(R.string.please_enter),
    leftBtnText: CharSequence = getApplicationContext().getString(R.string.cancel),
    noinline leftBtnClick: (InputDialog.() -> Unit)? = null,
    rightBtnText: CharSequence = getApplicationContext().getString(R.string.confirm),
    noinline rightBtnClick: (InputDialog.() -> Unit)? = null
): InputDialog {
    val dialog = InputDialog(this)
    dialog.binding.titleTv.text = title
    dialog.binding.inputEt.setText(inputValue)
    // Replaces any existing filters; the default Int.MAX_VALUE leaves the length effectively
    // uncapped.
    dialog.binding.inputEt.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    // Selecting the prefilled text means the first keystroke replaces it.
    dialog.binding.inputEt.selectAll()
    dialog.binding.inputEt.hint = placeHolder

    dialog.binding.leftBtn.text = leftBtnText
    dialog.binding.rightBtn.text = rightBtnText
    // Without a click handler, a button simply dismisses the dialog
    dialog.binding.leftBtn
        .clicksThrottle()
        .compose(
            UIErrorTransformer(
                XXF.getErrorHandler(),
                Gravity.CENTER,
                ErrorNoFilter
            )
        )
        .subscribe {
            // When a callback is given it returns Unit, which is not null, so dismiss is skipped
            // and the callback must close the dialog itself.
            leftBtnClick?.invoke(dialog) ?: dialog.dismiss()
        }
    dialog.binding.rightBtn
        .clicksThrottle()
        .compose(
            UIErrorTransformer(
                XXF.getErrorHandler(),
                Gravity.CENTER,
                ErrorNoFilter
            )
        )
        .subscribe {
            rightBtnClick?.invoke(dialog) ?: dialog.dismiss()
        }
    dialog.show()
    return dialog
}
