package com.next.space.cflow.user.ui.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.zenrorel.rxjava.bindLifecycle

/**
 * The verification-code row of the phone screens: the code input ([code], six digits) and the
 * "send code" button. A tap on the button starts the 60 second countdown (see
 * VerificationCodeWidgetHelper) and asks the screen, through the callback given to [init], to
 * send a code.
 */
class VerifyCodeInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    val code: EditText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        maxLines = 1
        background = null
    }

    val sendCode: TextView = TextView(context).apply {
        gravity = Gravity.CENTER
    }

    private val helper = VerificationCodeWidgetHelper(code, sendCode)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(code, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendCode, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Binds the row to the screen; [onSendCode] runs on each tap of the send button while no
     * countdown is running.
     */
    fun init(owner: LifecycleOwner, onSendCode: () -> Unit) {
        helper.init(owner)
        sendCode.clicksThrottle()
            .bindLifecycle(owner)
            .subscribe {
                if (helper.timerRemain <= 0) {
                    helper.startTimer(owner)
                    onSendCode()
                }
            }
    }

    /**
     * Starts the countdown for a code that was just sent.
     */
    fun startTimer(owner: LifecycleOwner) {
        helper.startTimer(owner)
    }

    /**
     * Stops the countdown, so a code can be asked for again at once.
     */
    fun resetTimer() {
        helper.resetTimer()
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
