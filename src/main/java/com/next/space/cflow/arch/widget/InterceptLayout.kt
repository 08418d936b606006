/*
 * FrameLayout that, when disallowParentIntercept is set in XML or code, stops its parent from
 * intercepting a gesture at DOWN. With no registered descendants this applies to every gesture.
 * Once views are registered through the InterceptLayoutKt helpers, it applies only to gestures
 * starting over a shown, registered view. An optional listener can also make this layout take the
 * gesture.
 */
package com.next.space.cflow.arch.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.next.space.cflow.arch.R

class InterceptLayout : FrameLayout {

    // 拦截父View的事件
    var disallowParentIntercept = false

    // view不能拦截
    val disallowInterceptDescendants = mutableSetOf<View>()

    /**
     * Called on every intercept check; a true result makes this layout intercept, whatever the
     * superclass would do.
     */
    var onInterceptListener: ((InterceptLayout, MotionEvent) -> Boolean)? = null

    private val bounds = Rect()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Used by all constructors. It reads only disallowParentIntercept, which defaults to false,
     * and recycles the typed array.
     */
    private fun init(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.InterceptLayout,
            defStyleAttr,
            defStyleRes
        )

        disallowParentIntercept =
            a.getBoolean(R.styleable.InterceptLayout_disallowParentIntercept, false)

        a.recycle()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (disallowParentIntercept) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // An empty set protects every gesture. A non-empty set protects only touches
                    // that land on one of its views.
                    if (disallowInterceptDescendants.isEmpty() || checkDisallowInterceptDescendants(ev)) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }

                else -> {
                    //do nothing
                }
            }
        }

        // The listener runs even when disallowParentIntercept is false.
        val last = onInterceptListener?.invoke(this, ev) ?: false

        return last || super.onInterceptTouchEvent(ev)
    }

    /**
     * Returns true on the first match; the set is not copied, so it must not change while this
     * loop runs.
     */
    private fun checkDisallowInterceptDescendants(ev: MotionEvent): Boolean {
        disallowInterceptDescendants.forEach {
            if (!it.isShown) {
                return@forEach
            }
            // The shared rect is refilled for each descendant with this layout as the ancestor,
            // then tested against the event position. Empty bounds never match.
            it.getBoundsInAncestor(this, bounds)
            if (!bounds.isEmpty && bounds.contains(ev.x.toInt(), ev.y.toInt())) {
                return true
            }
        }

        return false
    }
}
