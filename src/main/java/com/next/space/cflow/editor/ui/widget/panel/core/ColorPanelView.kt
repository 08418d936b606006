/*
 * Hosts a panel for the IPanelView panel framework, reporting a trigger view id and a toggle flag
 * read from the PanelView styleable attributes. Both constructors route through initView. The
 * field initializers run before the constructor bodies, so the values initView reads are not
 * overwritten by the defaults. isScrollTop lets the framework know whether the first direct
 * NestedScrollView child is at its top. onMeasure caps the offered width at getPadCriticalWidth
 * and keeps the parent's measure mode, so the panel never measures wider than that limit.
 */
package com.next.space.cflow.editor.ui.widget.panel.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

import com.effective.android.panel.R
import com.effective.android.panel.view.panel.IPanelView
import com.next.space.cflow.arch.utils.getPadCriticalWidth

import kotlin.math.min

class ColorPanelView : FrameLayout, IPanelView {

    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context!!, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr, 0)
    }

    /**
     * Same as the overloads above but also forwards defStyleRes, so a style resource can supply
     * the trigger and toggle defaults.
     */
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context!!, attrs, defStyleAttr, defStyleRes) {
        initView(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * 触发器是否可切换面板
     */
    private var isToggle = true

    /**
     * 存储触发器id
     */
    private var triggerViewId = 0

    /**
     * 触发事件阈值
     */
    private var mTouchSlop = 0f

    /**
     * Reads the attributes with the theme default style and the default style resource, then
     * recycles the TypedArray, which must not be touched after recycle. A missing panel_trigger
     * yields View.NO_ID, and a missing panel_toggle keeps the current value of isToggle, which is
     * true.
     */
    private fun initView(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PanelView, defStyleAttr, defStyleRes)
        triggerViewId = typedArray.getResourceId(R.styleable.PanelView_panel_trigger, View.NO_ID)
        isToggle = typedArray.getBoolean(R.styleable.PanelView_panel_toggle, isToggle)
        typedArray.recycle()
        val viewConfiguration = ViewConfiguration.get(context)
        // Scaled touch slop is in pixels for this display density.
        mTouchSlop = viewConfiguration.scaledTouchSlop.toFloat()
    }

    /**
     * Only direct children are examined. The loop returns on the first NestedScrollView, so any
     * later one is ignored. A scrollY of 0 means its content is not scrolled. Without such a
     * child, the interface's default answer is used.
     */
    override fun isScrollTop(): Boolean {
        for (i in 0 until childCount) {
            if (getChildAt(i) is NestedScrollView) {
                val scrollView = getChildAt(i) as NestedScrollView
                return scrollView.scrollY == 0
            }
        }
        return super.isScrollTop()
    }

    /**
     * Intentionally imposes no constraints on the inflated children. It is still called from
     * onFinishInflate.
     */
    override fun assertView() {
    }

    override fun getBindingTriggerViewId(): Int {
        return triggerViewId
    }

    override fun isTriggerViewCanToggle(): Boolean {
        return isToggle
    }

    /**
     * isShown is true only when this view and all its ancestors are visible and the view is
     * attached to a window.
     */
    override fun isShowing(): Boolean {
        return isShown
    }

    /**
     * Every measure mode gets the same clamp. For example, EXACTLY 1200 with a limit of 800
     * becomes EXACTLY 800, while EXACTLY 600 stays 600. An UNSPECIFIED spec carrying 0 stays 0.
     */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val specModeW = MeasureSpec.getMode(widthMeasureSpec)
        var specSizeW = MeasureSpec.getSize(widthMeasureSpec)
        val pad = getPadCriticalWidth()
        when (specModeW) {
            MeasureSpec.EXACTLY -> {
                specSizeW = min(specSizeW, pad)
            }

            MeasureSpec.AT_MOST -> {
                specSizeW = min(specSizeW, pad)
            }

            MeasureSpec.UNSPECIFIED -> {
                specSizeW = min(specSizeW, pad)
            }
        }
        // The original mode is reused, so an EXACTLY parent still forces the clamped width rather
        // than just allowing it.
        val newWidthMeasureSpec: Int = MeasureSpec.makeMeasureSpec(specSizeW, specModeW)
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        assertView()
    }
}
