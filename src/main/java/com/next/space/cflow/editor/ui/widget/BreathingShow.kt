/*
 * Adds one solid-colour View at index 0 of a ViewGroup and pulses it in and out with a reversing
 * alpha animation. The view is created on the first showBreathingView call and reused after that,
 * with only its size recomputed. makeVisible and makeGone act on that cached view and do nothing
 * until showBreathingView has run once.
 */
package com.next.space.cflow.editor.ui.widget

import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible

/**
 * 生成渐显的背景色
 */
class BreathingShow(private val bgColor2: Int) {
    /**
     * Null until the first showBreathingView call; after that it stays bound to the group it was
     * first added to.
     */
    private var breathingView: View? = null

    fun showBreathingView(viewGroup: ViewGroup) {
        val breathingView = this.breathingView
        if (breathingView == null) {
            this.breathingView = View(viewGroup.context).also {
                it.setBackgroundColor(bgColor2)
                // Index 0 puts it behind the existing children. Its height is the group's content
                // height: a height of 400 with 16 top and 24 bottom padding gives 360.
                viewGroup.addView(
                    it, 0, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        viewGroup.height - viewGroup.paddingTop - viewGroup.paddingBottom
                    )
                )
            }
        } else {
            // The existing view is not re-added or moved, so its size is taken from the passed
            // group even if that group is a different one.
            breathingView.layoutParams.also {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height =
                    viewGroup.height - viewGroup.paddingTop - viewGroup.paddingBottom
                breathingView.layoutParams = it
            }
        }
        val breathingView1 = this.breathingView ?: return
        breathingView1.makeVisible()
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 500// 渐显动画时间
        // With REVERSE and 3 repeats it plays four 500 ms passes (0→1, 1→0, 0→1, 1→0), about 2 s
        // in total, before onAnimationEnd runs.
        alphaAnimation.repeatCount = 3
        alphaAnimation.fillAfter = true
        alphaAnimation.repeatMode = Animation.REVERSE
        // 设置动画监听事件
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // After the pulse the view stays hidden until the next showBreathingView call.
                breathingView1.makeGone()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        breathingView1.startAnimation(alphaAnimation)
    }

    fun makeVisible() {
        breathingView?.makeVisible()
    }

    fun makeGone() {
        breathingView?.makeGone()
    }
}
