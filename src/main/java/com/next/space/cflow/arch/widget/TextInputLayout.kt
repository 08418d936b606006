package com.next.space.cflow.arch.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

/**
 * One-line input box that hands its text over when the user sends it (the keyboard's send / done
 * action or the enter key) through [setOnComplete]; the field is emptied afterwards.
 */
class TextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val editText: AppCompatEditText = AppCompatEditText(context).apply {
        isSingleLine = true
        inputType = InputType.TYPE_CLASS_TEXT
        imeOptions = EditorInfo.IME_ACTION_SEND
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        setHintTextColor(SkinCompatResources.getColor(context, R.color.text_color_4))
        setPadding(getDp(12), getDp(10), getDp(12), getDp(10))
        background = GradientDrawable().apply {
            cornerRadius = getDp(8f)
            setColor(SkinCompatResources.getColor(context, R.color.bg_color_2))
        }
    }

    private var onComplete: ((CharSequence?) -> Unit)? = null

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.setOnEditorActionListener { _, actionId, event ->
            val isEnter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || isEnter) {
                complete()
                true
            } else {
                false
            }
        }
    }

    fun setHint(hint: CharSequence?) {
        editText.hint = hint
    }

    /**
     * [listener] gets the typed text each time the user sends it.
     */
    fun setOnComplete(listener: (CharSequence?) -> Unit) {
        onComplete = listener
    }

    private fun complete() {
        val text = editText.text?.toString()
        onComplete?.invoke(text)
        editText.text = null
    }
}
