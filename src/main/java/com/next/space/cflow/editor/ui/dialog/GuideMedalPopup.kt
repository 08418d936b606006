package com.next.space.cflow.editor.ui.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.PopupWindow
import androidx.core.animation.doOnEnd
import com.next.space.cflow.editor.databinding.DialogGuideMedalLayoutBinding

/**
 * 完成引导任务时弹出的勋章动画：勋章放大弹出，背景光圈旋转，结束后自动消失。
 * 显示在 [anchor] 所在窗口的中央。
 */
class GuideMedalPopup(
    private val activity: Activity,
    private val anchor: View,
) : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    private val binding = DialogGuideMedalLayoutBinding.inflate(LayoutInflater.from(activity))

    init {
        contentView = binding.root
        isTouchable = false
        isFocusable = false
        isOutsideTouchable = false
    }

    /**
     * Shows the medal and plays its animation: the medal grows in with an overshoot while the
     * background turns once, then both fade out and the popup closes. Nothing is shown when the
     * activity is finishing or the anchor is not attached.
     */
    fun startAnim() {
        if (activity.isFinishing || activity.isDestroyed || !anchor.isAttachedToWindow) return
        showAtLocation(anchor, Gravity.CENTER, 0, 0)

        val medal = binding.medal
        val background = binding.medalBackground
        medal.scaleX = 0f
        medal.scaleY = 0f
        background.alpha = 0f

        val grow = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(medal, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(medal, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(background, View.ALPHA, 0f, 1f),
            )
            duration = GROW_DURATION
            interpolator = OvershootInterpolator()
        }
        val turn = ObjectAnimator.ofFloat(background, View.ROTATION, 0f, 360f).apply {
            duration = GROW_DURATION + FADE_DURATION
            interpolator = LinearInterpolator()
        }
        val fade = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(medal, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(background, View.ALPHA, 1f, 0f),
            )
            duration = FADE_DURATION
            startDelay = HOLD_DURATION
        }
        AnimatorSet().apply {
            play(grow).with(turn)
            play(fade).after(grow)
            doOnEnd { if (isShowing) dismiss() }
            start()
        }
    }

    private companion object {
        const val GROW_DURATION = 500L
        const val HOLD_DURATION = 500L
        const val FADE_DURATION = 400L
    }
}
