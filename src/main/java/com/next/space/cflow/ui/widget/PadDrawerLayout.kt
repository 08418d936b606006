/*
 * Keeps the start drawer open as a side panel and narrows the content container beside it instead
 * of covering it. Each constructor clears the scrim, registers the layout as its own drawer
 * listener, and posts an unanimated openDrawer so it runs after construction. onDrawerSlide sets
 * the rightView container's width from the drawer's offset, and onDrawerClosed restores
 * match_parent. Touches on the content area are not intercepted while the drawer is open. Generic
 * motion events that super leaves unhandled are forwarded to the content child through
 * MotionEventHelper.
 */
package com.next.space.cflow.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout

import com.next.space.cflow.R
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.widget.WindowInsetsConsumer
import com.zenrorel.utils.ScreenUtils

/**
 * Pad风格
 */
class PadDrawerLayout : DrawerLayout, DrawerLayout.DrawerListener {
    /**
     * Set in onFinishInflate, or looked up again in onDrawerSlide if still null. Without a
     * rightView child it stays null and the slide and close callbacks do nothing.
     */
    private var contentFragmentContainer: ViewGroup? = null

    constructor(context: Context) : super(context) {
        setScrimColor(Color.TRANSPARENT)
        addDrawerListener(this)
        // Posted so the drawer opens once the view is attached, not during construction.
        post {
            openDrawer(Gravity.START, false)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setScrimColor(Color.TRANSPARENT)
        addDrawerListener(this)
        post {
            openDrawer(Gravity.START, false)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setScrimColor(Color.TRANSPARENT)
        addDrawerListener(this)
        post {
            openDrawer(Gravity.START, false)
        }
    }


    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        if (contentFragmentContainer == null)
            contentFragmentContainer = findViewById(R.id.rightView)

        contentFragmentContainer?.let { container ->
            val lp = container.layoutParams
            // Example: screen width 1200 and drawer width 300 give 900 at slideOffset 1 and 1050
            // at slideOffset 0.5.
            val newW = ScreenUtils.getAppScreenWidth() - (drawerView.width * slideOffset).toInt()
            // Equal widths are skipped, so layout is requested only when the width actually
            // changes.
            if (newW != lp.width) {
                lp.width = newW
                container.requestLayout()
            }
        }
    }

    override fun onDrawerClosed(drawerView: View) {
        contentFragmentContainer?.let { container ->
            val lp = container.layoutParams
            // Closing returns the container to the full width of its parent.
            if (ViewGroup.LayoutParams.MATCH_PARENT != lp.width) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                container.requestLayout()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A WindowInsetsConsumer for IME insets is given the content container as its target.
        contentFragmentContainer = findViewById<ViewGroup>(R.id.rightView)?.also { container ->
            WindowInsetsConsumer(WindowInsetsCompat.Type.ime()).apply { setTarget(container) }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Super still sees the down event so its gesture state starts from it; its result is
            // dropped here.
            super.onInterceptTouchEvent(ev)
            // 如果 touch 的部分是内容部分，且 drawer 已打开，则不拦截事件
            val child = findTopChildUnder(ev.x.toInt(), ev.y.toInt())
            // Returning false leaves the whole gesture to the content while the start drawer is
            // open.
            if (child != null && isContentView(child) && isDrawerOpen(Gravity.START))
                return false
        }

        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Throwable) {
            // Any exception from super is reported through MonitorUtils, and the event is then not
            // intercepted.
            MonitorUtils.sendException(e, null, PadDrawerLayout::class.java.name)
            false
        }
    }

    /**
     * 获取 (x, y) 位置处被触摸的最上面的子 View
     */
    private fun findTopChildUnder(x: Int, y: Int): View? {
        // Children are scanned from last to first because later children draw on top. Left and top
        // edges count as inside; right and bottom do not.
        for (childIndex in childCount - 1 downTo 0) {
            val child = getChildAt(childIndex)
            if (x >= child.left && x < child.right &&
                y >= child.top && y < child.bottom
            ) {
                return child
            }
        }
        return null
    }

    /**
     * @return 这个子View是否是内容View
     */
    private fun isContentView(child: View): Boolean {
        // The cast expects DrawerLayout.LayoutParams. Drawers carry a gravity, and NO_GRAVITY
        // marks the content view.
        val gravity = (child.layoutParams as LayoutParams).gravity
        return gravity == Gravity.NO_GRAVITY
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        var handled = super.dispatchGenericMotionEvent(event)
        // The content child is tried directly only when super's normal dispatch handled nothing.
        if (!handled) {
            val x = event.x
            val y = event.y
            // The first child with NO_GRAVITY is the content. If there is none, or the pointer is
            // outside it, the event stays unhandled.
            var child = this.children.firstOrNull { isContentView(it) }
            if (child != null && (MotionEventHelper.isInBoundsOfChild(x, y, child))) {
                handled = MotionEventHelper.dispatchTransformedGenericPointerEvent(event, child, this)
            }
        }
        return handled
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }
}
