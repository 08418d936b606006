/*
 * Shows a fixed-width popup above an anchor view and keeps it in step with scrolling. The popup is
 * shown only while the anchor has enough room above it on screen, is hidden when that room scrolls
 * away, and is shown again when the room returns. showAbove measures both views if needed,
 * registers a scroll listener on the anchor's view tree and makes a first visibility check.
 * shouldShow is set there and cleared by dismiss, so a pending or scroll-driven show can only go
 * ahead until the popup is dismissed from outside.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import com.next.space.cflow.editor.databinding.DialogGuideNewPagePopupBinding
import com.zenrorel.utils.getDp
import kotlin.math.abs

/**
 * 引导用户添加页面的浮窗
 */
class GuideNewPagePopup(context: Context) : PopupWindow(defaultWidth, ViewGroup.LayoutParams.WRAP_CONTENT) {

    val binding by lazy {
        DialogGuideNewPagePopupBinding.inflate(LayoutInflater.from(context))
    }

    init {
        setContentView(binding.root)
    }

    private var tmpRect = Rect()

    private var dismissCalled: (() -> Unit)? = null

    fun showAbove(anchor: View, xOff: Int, yOff: Int, gravity: Int) {
        shouldShow = true

        // A view that has not been laid out reports zero height, so it is measured here to give
        // computeTop real heights; the content width is capped at the default width.
        if (contentView.measuredHeight == 0) {
            contentView?.measure(MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
        if (anchor.measuredHeight == 0) {
            anchor.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }

        // 浮窗显示在 anchor 上方时的纵向偏移
        fun computeTop(): Int {
            return yOff - contentView.measuredHeight - anchor.measuredHeight
        }

        // Example: with yOff 0, a popup 100 px tall and an anchor 40 px tall, computeTop is -140,
        // so the anchor counts as visible only when its on-screen top is below 100 px, which
        // leaves room for the popup above it.
        fun isAnchorVisible(): Boolean {
            anchor.getGlobalVisibleRect(tmpRect)
            return tmpRect.top > abs(computeTop()) - anchor.height
        }

        // willDraw stops a run of scroll events from queueing more than one post before the first
        // one runs.
        var willDraw = false

        fun tryShow(showCheck: () -> Boolean, xOff: Int, yOff: () -> Int, gravity: Int) {
            if (!isShowing && !willDraw && anchor.isAttachedToWindow) {
                if (showCheck()) {
                    willDraw = true
                    // Showing is deferred to a later message-loop pass, so every condition is
                    // checked again there in case the anchor detached or scrolled, or the popup
                    // was dismissed in the meantime.
                    anchor.post {
                        willDraw = false
                        if (shouldShow && !isShowing && anchor.isAttachedToWindow && showCheck()) {
                            showAsDropDown(anchor, xOff, yOff(), gravity)
                        }
                    }
                }
            }
        }

        val scrollListener = ViewTreeObserver.OnScrollChangedListener {
            if (!isAnchorVisible()) {
                if (isShowing) {
                    // super.dismiss hides the popup without clearing shouldShow or removing this
                    // listener, so scrolling the anchor back into view shows it again.
                    super.dismiss()
                }
            } else {
                tryShow(::isAnchorVisible, xOff, ::computeTop, gravity)
            }
        }

        anchor.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        if (anchor.isAttachedToWindow) {
            anchor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {

                }

                // Detaching the anchor removes both listeners, so its view tree no longer drives
                // this popup.
                override fun onViewDetachedFromWindow(v: View) {
                    anchor.removeOnAttachStateChangeListener(this)
                    anchor.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                }
            })
        } else {
            // For an anchor that is not attached, the listener is removed again at once; tryShow
            // also requires an attached anchor, so nothing is shown in that case.
            anchor.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }

        dismissCalled = {
            anchor.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }

        if (isAnchorVisible()) {
            tryShow(::isAnchorVisible, xOff, ::computeTop, gravity)
        }
    }

    private var shouldShow = false
    /**
     * Clears shouldShow so that a show already posted is dropped, then removes the scroll listener
     * registered by the latest showAbove call.
     */
    override fun dismiss() {
        shouldShow = false
        super.dismiss()
        dismissCalled?.invoke()
    }

    companion object {
        private val defaultWidth = getDp(170)
    }
}
