/*
 * Provides a blank panel for the IPanelView framework that only carries a trigger view id and a
 * toggle flag from the PanelView styleable attributes. Both constructors call initView after the
 * field defaults are set, so the attribute values win. isScrollTop defers to the interface's
 * default. onMeasure clamps the width to getPadCriticalWidth while keeping the parent's measure
 * mode.
 */
package com.next.space.cflow.editor.ui.widget.panel.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.effective.android.panel.R
import com.effective.android.panel.view.panel.IPanelView
import com.next.space.cflow.arch.utils.getPadCriticalWidth

import kotlin.math.min

class EmptyPanelView : FrameLayout, IPanelView {

    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context!!, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context!!, attrs, defStyleAttr, defStyleRes) {
        initView(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * These are the defaults used when the attributes are absent. getResourceId falls back to
     * View.NO_ID, so triggerViewId only stays 0 if initView never runs.
     */
    private var isToggle = true
    private var triggerViewId = 0
    override fun isScrollTop(): Boolean {
        return super.isScrollTop()
    }

    /**
     * The TypedArray is recycled right after both reads. The toggle read passes the current
     * isToggle as its fallback.
     */
    private fun initView(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanelView, defStyleAttr, defStyleRes)
        triggerViewId = typedArray.getResourceId(R.styleable.PanelView_panel_trigger, View.NO_ID)
        isToggle = typedArray.getBoolean(R.styleable.PanelView_panel_toggle, isToggle)
        typedArray.recycle()
    }

    /**
     * Intentionally empty. It is called once inflation finishes.
     */
    override fun assertView() {
    }

    override fun getBindingTriggerViewId(): Int {
        return triggerViewId
    }

    override fun isTriggerViewCanToggle(): Boolean {
        return isToggle
    }

    override fun isShowing(): Boolean {
        return isShown
    }

    /**
     * For example, an AT_MOST 1500 spec with a limit of 900 becomes AT_MOST 900, and the measure
     * mode itself is never changed.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specModeW = MeasureSpec.getMode(widthMeasureSpec)
        var specSizeW = MeasureSpec.getSize(widthMeasureSpec)
        val pad = getPadCriticalWidth()
        when (specModeW) {
            MeasureSpec.EXACTLY -> {  specSizeW = min(specSizeW, pad) }
            MeasureSpec.AT_MOST -> {  specSizeW = min(specSizeW, pad) }
            MeasureSpec.UNSPECIFIED -> {  specSizeW = min(specSizeW, pad) }
        }
        val newWidthMeasureSpec: Int = MeasureSpec.makeMeasureSpec(specSizeW, specModeW)
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec)
    }

    /**
     * super must run first so the children exist before assertView is called.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        assertView()
    }
}
