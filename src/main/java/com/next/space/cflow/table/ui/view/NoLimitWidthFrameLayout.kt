/*
 * Lets children measure wider than this FrameLayout: while sizeNoLimit is on, each child gets an
 * AT_MOST width spec of 10000 in place of the parent's, and the height spec is unchanged. All
 * constructors clip to the outline and turn the mode on.
 */
package com.next.space.cflow.table.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NoLimitWidthFrameLayout : FrameLayout {

    /**
     * Changes go only through setEnableNoLimitSize, which requests a layout when the value
     * actually flips.
     */
    var sizeNoLimit: Boolean = false
        private set

    constructor(context: Context) : super(context) {
        setClipToOutline(true)
        sizeNoLimit = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setClipToOutline(true)
        sizeNoLimit = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setClipToOutline(true)
        sizeNoLimit = true
    }

    fun setEnableNoLimitSize(enableNoLimitSize: Boolean) {
        if (enableNoLimitSize == sizeNoLimit) return

        sizeNoLimit = enableNoLimitSize
        requestLayout()
    }

    override fun measureChildWithMargins(
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        super.measureChildWithMargins(
            child,
            if (sizeNoLimit) {
                // The width limit from the parent spec is ignored in this mode.
                MeasureSpec.makeMeasureSpec(10000, MeasureSpec.AT_MOST)
            } else parentWidthMeasureSpec,
            widthUsed,
            parentHeightMeasureSpec,
            heightUsed
        )
    }
}
