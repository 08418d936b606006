@file:JvmName("OverScrollKt")

package com.zenrorel.effect.overscroll

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

const val ORIENTATION_HORIZONTAL = 0
const val ORIENTATION_VERTICAL = 1

/**
 * Bounce over-scroll for a scrolling view (ViewPager, RecyclerView...): dragged past its first or
 * last position along [orientation] (0 horizontal, 1 vertical), the whole view follows the finger
 * with resistance, and springs back when released. Inside its range it scrolls as usual.
 */
@SuppressLint("ClickableViewAccessibility")
@JvmOverloads
fun View.setUpOverScroll(orientation: Int = ORIENTATION_HORIZONTAL) {
    setOnTouchListener(OverScrollBounce(this, orientation == ORIENTATION_VERTICAL))
}

private class OverScrollBounce(private val view: View, private val vertical: Boolean) : View.OnTouchListener {

    private val spring = SpringAnimation(view, if (vertical) DynamicAnimation.TRANSLATION_Y else DynamicAnimation.TRANSLATION_X, 0f)
        .apply {
            spring = SpringForce(0f)
                .setStiffness(SpringForce.STIFFNESS_LOW)
                .setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY)
        }
    private var last = 0f
    private var offset = 0f
    private var overScrolling = false

    private fun position(event: MotionEvent): Float = if (vertical) event.rawY else event.rawX

    private fun canScroll(direction: Int): Boolean =
        if (vertical) view.canScrollVertically(direction) else view.canScrollHorizontally(direction)

    private fun apply(value: Float) {
        if (vertical) view.translationY = value else view.translationX = value
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                spring.cancel()
                last = position(event)
                offset = if (vertical) view.translationY else view.translationX
                overScrolling = offset != 0f
                return overScrolling
            }

            MotionEvent.ACTION_MOVE -> {
                val now = position(event)
                val delta = now - last
                last = now
                if (!overScrolling) {
                    // pulling down/right at the start, or up/left at the end
                    overScrolling = (delta > 0 && !canScroll(-1)) || (delta < 0 && !canScroll(1))
                    if (!overScrolling) return false
                    offset = 0f
                }
                val next = offset + delta * RESISTANCE
                if (offset != 0f && (next > 0) != (offset > 0)) {
                    // moved back past the rest position: the view scrolls again
                    offset = 0f
                    apply(0f)
                    overScrolling = false
                    return false
                }
                offset = next
                apply(offset)
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (overScrolling) {
                    overScrolling = false
                    offset = 0f
                    spring.start()
                }
                // the view still gets the release, so a drag it had started ends there
            }
        }
        return false
    }

    companion object {
        private const val RESISTANCE = 0.4f
    }
}
