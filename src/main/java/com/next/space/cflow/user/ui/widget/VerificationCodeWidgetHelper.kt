package com.next.space.cflow.user.ui.widget

import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The verification-code input and its "send code" button. After a code is sent the button counts
 * down 60 seconds ("42s") and cannot be used; timerRemain is the seconds left, 0 when a code may
 * be asked for again.
 */
class VerificationCodeWidgetHelper(
    private val codeInput: EditText,
    private val sendCode: TextView,
) {
    companion object {
        const val COUNT_DOWN_SECONDS = 60L
    }

    private var timer: Disposable? = null
    private var lifecycleOwner: LifecycleOwner? = null

    @Volatile
    var timerRemain: Long = 0L
        private set

    /**
     * Binds the helper to the screen: the countdown stops when the screen is destroyed.
     */
    fun init(owner: LifecycleOwner) {
        lifecycleOwner = owner
        showSendable()
    }

    /**
     * Starts the countdown and moves the focus to the code input.
     */
    fun startTimer(owner: LifecycleOwner) {
        lifecycleOwner = owner
        timer?.dispose()
        timerRemain = COUNT_DOWN_SECONDS
        timer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(COUNT_DOWN_SECONDS + 1)
            .map { COUNT_DOWN_SECONDS - it }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(owner)
            .subscribe { remain ->
                timerRemain = remain
                if (remain <= 0) {
                    showSendable()
                } else {
                    sendCode.isEnabled = false
                    sendCode.text = "${remain}s"
                }
            }
        sendCode.post { codeInput.requestFocus() }
    }

    /**
     * Stops the countdown, so a code can be asked for at once (for another account, or after the
     * code was used).
     */
    fun resetTimer() {
        timer?.dispose()
        timer = null
        timerRemain = 0L
        showSendable()
    }

    private fun showSendable() {
        sendCode.isEnabled = true
        sendCode.text = applicationContext.getString(R.string.bindingemailfragment_kt_str_3)
    }
}
