/*
 * Shows a bottom-sheet dialog whose public fields the caller sets before showing it; onViewCreated
 * then copies them into the views. The content string is split on newlines, and each line is
 * listed as a numbered row through InfoDialogAdapter. Clicks on the top and cancel buttons are
 * forwarded to the optional listeners.
 */
package com.next.space.cflow.user.update

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.databinding.DialogCommonInfoBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

import skin.support.content.res.SkinCompatResources

class InfoDialog : BaseBottomDialogFragment<Any>(com.next.space.cflow.arch.R.layout.dialog_common_info) {

    /**
     * 顶部按钮的文本
     */
    var topButtonText: String = getApplicationContext().getString(R.string.confirm)

    /**
     * 底部按钮的文本
     */
    var cancelButtonText: String? = null

    /**
     * dialog title
     */
    var tilte: String = ""

    /**
     * 内容的文本
     */
    var content: String = ""

    var onCreateViewListener: (() -> Unit)? = null

    var topButtonListener: (() -> Unit)? = null
    /**
     * Only DELETE changes anything: it tints the top button text with the R1 skin color. Other
     * styles keep the layout's color.
     */
    var leftButtonStyle: TopButtonStyle = TopButtonStyle.DEFAULT

    var cancelButtonListener: (() -> Unit)? = null

    /**
     * Used as the tag when setInfo shows the dialog.
     */
    var fragmentTag: String = "AppInfoDialog"

    private val binding by viewBinding(DialogCommonInfoBinding::bind)

    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvTitle.text = tilte
        binding.btnTop.text = topButtonText
        if (leftButtonStyle == TopButtonStyle.DELETE) {
            val colorStates = SkinCompatResources.getColorStateList(
                view.context,
                R.color.main_color_R1
            )
            binding.btnTop.setTextColor(colorStates)
        }
        // If clicksThrottle returns null, the top button gets no click handling.
        binding.btnTop.clicksThrottle()?.subscribe {
            topButtonListener?.invoke()
        }
        binding.btnCancel.text = cancelButtonText
        // The button is hidden when the text is null, empty or whitespace only, so a caller that
        // sets "  " gets no cancel button.
        binding.btnCancel.visibility =
            if (cancelButtonText == null || cancelButtonText.isNullOrBlank()) View.GONE else View.VISIBLE

        binding.btnCancel.setOnClickListener {
            cancelButtonListener?.invoke()
        }
        binding.recyclerView.adapter = InfoDialogAdapter().apply {
            // "a\nb" gives two rows, "1. a" and "2. b". Empty content still yields one empty row.
            val infoList = content.split("\n")
            bindData(true, infoList)
        }
        // Runs last, after every view has been filled.
        onCreateViewListener?.invoke()
    }

}
