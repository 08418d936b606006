/*
 * Shows a bottom input sheet with one text field and returns the typed text as its String result.
 * onCreate drops focus from the top activity and registers HideBarListener. onViewCreated sets the
 * sheet style, removes dimming, lets an outside touch cancel, then calls initView. initView styles
 * the input box, wires listeners and opens the keyboard after a delay. The clear button and
 * sendLine are shown only while the field has text, rechecked on every text change. The result is
 * set by the send button, the IME Done action, or Enter with non-empty text.
 */
package com.next.space.cflow.editor.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.annotation.DrawableRes
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.next.space.cflow.arch.drawable.Shape
import com.next.space.cflow.arch.drawable.ShapeBuilder
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.R.layout
import com.next.space.cflow.editor.databinding.DialogInputWebLinkBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.view.utils.SystemUtils
import skin.support.content.res.SkinCompatResources

/**
 * Passing 0 as icon hides the icon button. initialText prefills the field; the hint defaults to a
 * string resource.
 */
@SuppressLint("CheckResult")
class BottomTextInputDialog(
    @DrawableRes private val icon: Int = R.drawable.edit_web_link_ic,
    private val hintText: String = applicationContext.getString(R.string.bottomtextinputdialog_kt_str_0),
    private val initialText: String = ""
) : BaseDialogFragment<String>(layout.dialog_input_web_link) {

    private val binding by viewBinding(DialogInputWebLinkBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears focus from whatever view holds it in the top activity before this dialog's field
        // requests focus.
        topActivity?.currentFocus?.clearFocus()
        lifecycle.addObserver(HideBarListener())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSheetStyle(SheetStyle.FORM_BOTTOM_INPUT_DIALOG)
        setWindowDimAmount(0f)
        dialog?.setCanceledOnTouchOutside(true)
        initView()
    }

    override fun onStart() {
        super.onStart()
        if (showsDialog) {
            // Runs only when shown as a dialog. The double-bang calls throw if the dialog or its
            // window is null at this point.
            dialog!!.window!!.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        with(binding) {
            with(binding.btnLink) {
                if (icon != 0) setImageResource(icon)
                else {
                    this.makeGone()
                }
            }
            editLink.hint = hintText
            editLink.text = SpannableStringBuilder(initialText)


            // Rounded rectangle with a 1-pixel-style stroke, with colors read through the skin
            // library so they follow the current theme.
            inputGroup.background = ShapeBuilder().apply {
                shape(Shape.RECTANGLE)
                corner(2f)
                solidInt(SkinCompatResources.getColor(requireContext(), R.color.bg_color_1))
                strokeInt(
                    SkinCompatResources.getColor(requireContext(), R.color.main_color_4_2),
                    1f,
                )
            }.build()

            // 根据输入框内容显示/隐藏按钮
            updateActionVisibility(binding)
            // Visibility is set once before the watcher is attached, so a prefilled initialText
            // shows the clear button at once. The keyboard is opened 200 ms after focus is
            // requested rather than immediately.
            editLink.requestFocus()
            editLink.postDelayed({
                SystemUtils.showSoftKeyBoard(editLink.context, editLink)
            }, 200)

            // 输入框内容变化监听
            editLink.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateActionVisibility(binding)
                }

                override fun afterTextChanged(s: Editable?) {}
            })


            // 清空按钮点击事件
            btnCleanLink.clicksThrottle().subscribe {
                // Clearing the text fires onTextChanged, which hides the clear button and sendLine
                // again.
                binding.editLink.setText("")
            }

            // 发送按钮点击事件
            btnSend.clicksThrottle().subscribe {
                setComponentResult(binding.editLink.text.toString())
            }
            // Returning false leaves the IME's own Done handling in place. Done sets the result
            // even when the text is empty.
            editLink.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setComponentResult(binding.editLink.text.toString())
                }
                false
            }

            // Enter on key down is always consumed, so it never inserts a newline. With empty text
            // it does nothing, otherwise it sets the result. Key-up and other keys return false
            // and are not handled here.
            editLink.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(editLink.text)) {
                        true
                    } else {
                        setComponentResult(binding.editLink.text.toString())
                        true
                    }

                } else false
            }
        }


    }

    private fun updateActionVisibility(binding: DialogInputWebLinkBinding) {
        // A null Editable counts as no text.
        val hasText = binding.editLink.text?.isNotEmpty() ?: false
        if (hasText) {
            binding.btnCleanLink.makeVisible()
            binding.sendLine.makeVisible()
        } else {
            binding.btnCleanLink.makeGone()
            binding.sendLine.makeGone()
        }
    }

}
