/*
 * Shows one child at a time, vertically centred, and on a repeating timer slides it up and out
 * while the next visible child slides in from below. Children not on show are parked by
 * translationY at the layout's height. currentI tracks the centred child, and -1 means none is
 * centred yet. Each tick runs scrollToNext, which picks the next child through nextVisibleIndex.
 */
package com.next.space.cflow.user.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.view.children

import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

class VerticalMarqueeLayout : FrameLayout {

    /**
     * Lets repeated start calls create only one timer.
     */
    private var inMarquee = false
    private var currentI: Int = -1

    companion object {
        private const val SCROLL_INTERVAL = 2500L
        private const val SCROLL_DELAY = 0L
        private const val SCROLL_DURATION = 300L
    }

    /**
     * Jumps without animation. An index that matches no child leaves every child parked.
     */
    fun showChild(index: Int) {
        currentI = index
        children.forEachIndexed { i, v ->
            if (i == index) {
                v.translationY = showingY(v)
            } else {
                v.translationY = hiddenY(v)
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun startVerticalMarquee() {
        if (inMarquee) {
            return
        }
        inMarquee = true
        // Ticks every 2500 ms, with the first tick 2500 ms after the call. The ticks are delivered
        // on the main thread because they move views.
        Observable.timer(SCROLL_INTERVAL, TimeUnit.MILLISECONDS)
            .repeat()
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                scrollToNext()
            }
    }

    private fun scrollToNext() {
        val nv = nextVisibleIndex(currentI)
        // There is no other visible child, so the current one stays centred.
        if (nv < 0 || nv == currentI) {
            return
        }
        val maxIndex = childCount
        // False on the first tick, when currentI is -1, so no child slides out.
        if (currentI >= 0 && currentI < maxIndex) {
            val v = getChildAt(currentI)
            v.animate()
                .setDuration(SCROLL_DURATION)
                .translationY((0 - v.height).toFloat())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }
        val next = getChildAt(nv)
        // Resets the child below the layout first, so it enters from below even if it last slid
        // out above.
        next.translationY = hiddenY(next)
        next.animate()
            .setDuration(SCROLL_DURATION)
            .translationY(showingY(next))
            .setStartDelay(SCROLL_DELAY)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        currentI = nv
    }

    /**
     * With a layout height of 100 and a child height of 40, this gives 50 - 20 = 30.
     */
    private fun showingY(view: View) = ((height / 2 - view.height / 2)).toFloat()

    private fun hiddenY(view: View) = height.toFloat()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        children.forEachIndexed { i, v ->
            if (i != currentI && !v.hasTransientState()) {
                v.translationY = hiddenY(v)
            }
        }
    }

    /**
     * Wraps around. With 3 children, -1 gives 0, 0 gives 1 and 2 gives 0. A result of -1 means
     * there are no children.
     */
    private fun nextIndex(index: Int): Int {
        if (childCount == 0) {
            return -1
        }
        if (index < 0) {
            return 0
        }
        if(index+1 > childCount-1){
            return 0
        }
        return index+1
    }

    private fun nextVisibleIndex(currentI: Int): Int {
        var nextIndex = nextIndex(currentI)
        if (nextIndex < 0) {
            return nextIndex
        }
        val firstIndex = nextIndex
        var v = getChildAt(nextIndex)
        // Reaching currentI returns it, and scrollToNext treats that as no move. Coming back to
        // the first candidate means no child is visible. With 3 children, currentI 0 and children
        // 1 and 2 GONE, the walk visits 1, 2, 0 and returns 0.
        while (v.visibility != View.VISIBLE) {
            if(nextIndex==currentI){
                return nextIndex
            }
            nextIndex = nextIndex(nextIndex)
            if (nextIndex == firstIndex) {
                // wrapped around without finding a visible child
                return -1
            }
            v = getChildAt(nextIndex)
        }
        return nextIndex
    }

}
