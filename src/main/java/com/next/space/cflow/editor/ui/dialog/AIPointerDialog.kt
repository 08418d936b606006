/*
 * Shows a bottom-sheet prompt with a title, a subtitle and up to two buttons, and returns which
 * button was tapped as a Boolean result. newInstance stores the four strings in the arguments
 * under fixed keys, which initData reads back once the view exists. setListener makes the action
 * button yield true and the cancel button false, and each button then dismisses the dialog.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogAiPointerBinding

class AIPointerDialog : BaseBottomDialogFragment<Boolean>(R.layout.dialog_ai_pointer) {

    companion object {
        fun newInstance(title: String, subTile: String, btn1Text: String, btn2Text: String): AIPointerDialog {
            val bundle = Bundle().apply {
                putString("title", title)
                putString("subTile", subTile)
                putString("btnOneText", btn1Text)
                putString("btnTwoText", btn2Text)
            }
            return AIPointerDialog().apply {
                arguments = bundle
            }
        }
    }

    private val binding: DialogAiPointerBinding by viewBinding(DialogAiPointerBinding::bind)

    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dim amount of zero keeps the content behind the sheet from being darkened.
        setWindowDimAmount(0F)
        setListener()
        initData()
    }

    private fun setListener() {
        binding.btnAction.setOnClickListener {
            // Sets the result before dismissing, so the result is already in place when the dialog
            // closes.
            setComponentResult(true)
            dismissAllowingStateLoss()
        }

        binding.btnCancel.setOnClickListener {
            setComponentResult(false)
            dismissAllowingStateLoss()
        }
    }

    private fun initData() {
        // With no arguments nothing is filled in, and the layout's own texts remain.
        arguments?.let { bundle ->
            binding.tvTiltle.text = bundle.getString("title") ?: ""
            binding.tvSubTiltle.text = bundle.getString("subTile") ?: ""
            // A null or empty label hides the button instead, so passing an empty btn2Text gives a
            // single-button prompt.
            bundle.getString("btnOneText")?.takeIf { it.isNotEmpty() }?.let {
                binding.btnAction.text = it
            } ?: run {
                binding.btnAction.visibility = View.GONE
            }

            bundle.getString("btnTwoText")?.takeIf { it.isNotEmpty() }?.let {
                binding.btnCancel.text = it
            } ?: run {
                binding.btnCancel.visibility = View.GONE
            }
        }
    }
}
