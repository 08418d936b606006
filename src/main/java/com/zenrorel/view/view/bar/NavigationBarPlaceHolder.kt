/*
 * Forces a view's height to the navigation bar height, so it can reserve space under the system
 * bar. The height is cached in mBarHeight. It is computed on the first measure and refreshed on
 * configuration changes, and subclasses change it by overriding getBarHeight.
 */
package com.zenrorel.view.view.bar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.WindowInsets
import com.zenrorel.utils.BarUtils
import com.zenrorel.view.round.XXFRoundView

/**
 * 底部导航栏占位View
 */
open class NavigationBarPlaceHolder : XXFRoundView {

    /**
     * A value of -1 means not yet computed, since any real height is zero or more.
     */
    private var mBarHeight: Int = -1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mBarHeight < 0) {
            resetBarHeight()
        }
        // EXACTLY overrides the parent's height spec, so any layout_height given in XML is
        // ignored.
        val heightSpec = MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        return super.onApplyWindowInsets(insets)
    }

    private fun resetBarHeight() {
        mBarHeight = getBarHeight()
    }

    open fun getBarHeight(): Int {
        return BarUtils.getNavBarHeight()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // No relayout is requested here, so the new height applies at the next measure pass.
        resetBarHeight()
    }
}
