/*
 * Shows a bottom dialog that hosts an emoji picker child fragment and publishes what the picker
 * emits as the dialog's result. The cancel button dismisses it. The picker is found by tag in
 * onViewCreated, so it must already be attached by then.
 */
package com.next.space.cflow.editor.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogInlineEmojiBinding
import com.next.space.emotion.EmotionFragment

class InlineEmojiDialog : BaseBottomDialogFragment<CharSequence?>(R.layout.dialog_inline_emoji) {

    private val binding: DialogInlineEmojiBinding by viewBinding(DialogInlineEmojiBinding::bind)

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentByTag("emotionFragment") as? EmotionFragment)?.apply {
            this.componentObservable?.subscribe {
                // Only the second element of each emitted pair becomes the result, and dismiss is
                // not called here.
                this@InlineEmojiDialog.setComponentResult(it.second)
            }
        }
        binding.cancelBtn.clicksThrottle().subscribe {
            dismiss()
        }
    }
}
