package com.zenrorel.view.view.bar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import com.zenrorel.utils.BarUtils
import com.zenrorel.view.round.XXFRoundView

/**
 * 顶部状态栏占位View: always as tall as the status bar (see [getBarHeight]).
 */
open class StatusBarPlaceHolder : XXFRoundView {

    /**
     * -1 marks the height as not yet computed; zero is a valid computed height.
     */
    private var mBarHeight: Int = -1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mBarHeight < 0) {
            mBarHeight = getBarHeight()
        }
        val heightSpec = MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    open fun getBarHeight(): Int {
        return BarUtils.getStatusBarHeight()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        mBarHeight = getBarHeight()
        requestLayout()
    }
}
