/*
 * Measures a FlexboxLayout after replacing any UNSPECIFIED measure spec with an AT_MOST spec of
 * size 100000. It reports a size of zero by zero whenever either measured side comes out as zero.
 */
package com.next.space.cflow.table.ui.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.flexbox.FlexboxLayout

class FlexboxLayoutFixMeasure : FlexboxLayout {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * 未指定测量模式时改为 AT_MOST 测量；测得宽或高为 0 时整体尺寸置为 0
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fixedWidthMeasureSpec = fixMeasureSpec(widthMeasureSpec)
        val fixedHeightMeasureSpec = fixMeasureSpec(heightMeasureSpec)
        super.onMeasure(fixedWidthMeasureSpec, fixedHeightMeasureSpec)
        // For example, a measured 300 by 0 becomes 0 by 0, so the layout takes no space in either
        // direction.
        if (measuredWidth == 0 || measuredHeight == 0) {
            setMeasuredDimension(0, 0)
        }
    }

    private fun fixMeasureSpec(measureSpec: Int): Int {
        return if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            MeasureSpec.makeMeasureSpec(100000, MeasureSpec.AT_MOST)
        } else {
            measureSpec
        }
    }
}
