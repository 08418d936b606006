@file:JvmName("DialogAnimationKt")

package com.zenrorel.arch.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator

/**
 * Fades the dim behind the window in, from 0 to its current dim amount (or [toDimAmount]), instead
 * of showing it at once.
 */
@JvmOverloads
fun Window?.runAlphaDimAnimation(duration: Long = 250L, toDimAmount: Float? = null) {
    val window = this ?: return
    val target = toDimAmount ?: window.attributes.dimAmount
    if (target <= 0f) {
        return
    }
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    window.setDimAmount(0f)
    ValueAnimator.ofFloat(0f, target).apply {
        this.duration = duration
        interpolator = DecelerateInterpolator()
        addUpdateListener {
            window.setDimAmount(it.animatedValue as Float)
        }
        start()
    }
}

/**
 * [Window.runAlphaDimAnimation] for the dialog's window.
 */
@JvmOverloads
fun Dialog.runAlphaDimAnimation(duration: Long = 250L, toDimAmount: Float? = null) {
    window.runAlphaDimAnimation(duration, toDimAmount)
}
