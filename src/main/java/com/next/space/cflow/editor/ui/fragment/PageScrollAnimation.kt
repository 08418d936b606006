/*
 * Slides a top bar up and a bottom bar down out of view as content scrolls, keeping each bar's
 * hidden distance and applying it as translationY. Direct scroll deltas and the show and hide
 * jumps all end in scrollInternal, which moves and clamps both offsets.
 */
package com.next.space.cflow.editor.ui.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.next.space.cflow.editor.ui.operation.MenuConfig
import kotlin.math.max

object PageScrollAnimation {

    /**
     * When true, scrollInternal zeroes both offsets, so both bars stay fully visible.
     */
    var topIsFixed: Boolean = MenuConfig.topIsFixed

    private var topOffset: Float = 0f

    private var bottomOffset: Float = 0f

    private var lastAnim: Animator? = null

    fun showViewAnimation(topView: View, bottomView: View, anim: Boolean = false) {
        lastAnim?.cancel()
        // Both offsets zero means both bars are already fully shown.
        if ((topOffset == 0.0f && bottomOffset == 0.0f)) {
            return
        }
        // scrollInternal applies half of this, so with heights 100 and 60 the value is -200, both
        // offsets drop by 100 and clamp to zero.
        val scrollY = -max(topView.height, bottomView.height) * 2
        if (anim) {
            scrollByAnim(topView, bottomView, scrollY)
        } else {
            scrollInternal(topView, bottomView, scrollY)
        }
    }

    fun hideViewAnimation(topView: View, bottomView: View, anim: Boolean = false) {
        lastAnim?.cancel()
        if (topOffset >= topView.height && bottomOffset >= bottomView.height) {
            return
        }
        // Same sizing as show: +200 for heights 100 and 60 clamps the offsets to 100 and 60, which
        // hides both bars fully.
        val scrollY = max(topView.height, bottomView.height) * 2
        if (anim) {
            scrollByAnim(topView, bottomView, scrollY)
        } else {
            scrollInternal(topView, bottomView, scrollY)
        }
    }

    private fun scrollByAnim(topView: View, bottomView: View, scrollY: Int) {
        var ref = 0
        val animator = ValueAnimator.ofInt(topOffset.toInt(), scrollY).apply {
            duration = 250
        }
        animator.addUpdateListener {
            // ref tracks what has already been applied, so only the increment is passed on, and
            // the increments add up to scrollY.
            val num = (it.animatedValue as Int) - ref
            ref += num
            scrollInternal(topView, bottomView, num)
        }
        animator.start()
        lastAnim = animator
    }

    fun scroll(topView: View, bottomView: View, scrollY: Int) {
        // Scroll input is ignored while a show or hide animation runs, so the two don't fight over
        // the offsets.
        if (lastAnim?.isRunning == true) {
            return
        }
        scrollInternal(topView, bottomView, scrollY)
    }

    fun scrollInternal(topView: View, bottomView: View, scrollY: Int) {
        if (topIsFixed) {
            topOffset = 0f
            bottomOffset = 0f
        } else {
            val height1 = topView.height
            val height2 = bottomView.height


            if ((topOffset < height1 && scrollY > 0) || (topOffset > 0 && scrollY < 0)) {
                // The top bar moves by half the delta, and only while it still has room to move in
                // that direction.
                topOffset += scrollY / 2f
            }

            if ((bottomOffset < height2 && scrollY > 0) || (height2 > 0 && scrollY < 0)) {
                bottomOffset += scrollY / 2f
            }
            clipToolbarOffset(topView.height, bottomView.height)
        }
        topView.translationY = -topOffset
        bottomView.translationY = bottomOffset
    }

    private fun clipToolbarOffset(topHeight: Int, bottomHeight: Int) {
        if (topOffset > topHeight) {
            topOffset = topHeight.toFloat()
        } else if (topOffset < 0) {
            topOffset = 0F
        }

        if (bottomOffset > bottomHeight) {
            bottomOffset = bottomHeight.toFloat()
        } else if (bottomOffset < 0) {
            bottomOffset = 0F
        }
    }

}
