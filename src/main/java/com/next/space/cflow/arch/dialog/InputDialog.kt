package com.next.space.cflow.arch.dialog

import android.content.Context
import android.os.Bundle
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

class InputDialog(context: Context) : XXFDialog<Any>(context, R.style.Dialog_cflow) {
    val binding by lazy {
        DialogInputBinding.inflate(LayoutInflater.from(this.context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setSheetStyle(SheetStyle.FORM_DIALOG())
        // Clearing these flags lets the window take focus and the soft keyboard target the input
        // field.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.runAlphaDimAnimation()
    }

    override fun show() {
        // Repeated show calls within 500ms are ignored, which prevents stacking duplicate input
        // dialogs.
        if (RAUtils.isLegal(this::class.java.name, 500L)) {
            super.show()
            SystemUtils.showSoftKeyBoard(context, binding.inputEt)
            // Requested again after 200ms because the first request can come before the window has
            // focus, when the keyboard would not open.
            binding.root.postDelayed({
                SystemUtils.showSoftKeyBoard(context, binding.inputEt)
            }, 200)
        }
    }
}
