package com.next.space.cflow.arch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.next.space.cflow.arch.R
import kotlin.math.min

/**
 * A FrameLayout whose size is capped: [limitWidth]/[limitHeight] are fixed caps in pixels, and
 * [limitWidthToParent]/[limitHeightToParent] cap the size to the parent's size less that many
 * pixels. A negative value means no cap; with both caps set the smaller one wins.
 */
open class LimitSizeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var limitWidth: Int = NO_LIMIT
        set(value) { field = value; requestLayout() }
    var limitHeight: Int = NO_LIMIT
        set(value) { field = value; requestLayout() }
    var limitWidthToParent: Int = NO_LIMIT
        set(value) { field = value; requestLayout() }
    var limitHeightToParent: Int = NO_LIMIT
        set(value) { field = value; requestLayout() }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.LimitSizeLayout, defStyleAttr, 0).apply {
            limitWidth = getDimensionPixelSize(R.styleable.LimitSizeLayout_limitWidth, NO_LIMIT)
            limitHeight = getDimensionPixelSize(R.styleable.LimitSizeLayout_limitHeight, NO_LIMIT)
            limitWidthToParent = getDimensionPixelSize(R.styleable.LimitSizeLayout_limitWidthToParent, NO_LIMIT)
            limitHeightToParent = getDimensionPixelSize(R.styleable.LimitSizeLayout_limitHeightToParent, NO_LIMIT)
        }.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentView = parent as? View
        val maxWidth = maxSize(limitWidth, limitWidthToParent, parentView?.width ?: 0, widthMeasureSpec)
        val maxHeight = maxSize(limitHeight, limitHeightToParent, parentView?.height ?: 0, heightMeasureSpec)
        super.onMeasure(capSpec(widthMeasureSpec, maxWidth), capSpec(heightMeasureSpec, maxHeight))
    }

    /**
     * The cap for one axis, or NO_LIMIT. Before the parent has been laid out, the size the parent
     * offers in [spec] stands for the parent's size.
     */
    private fun maxSize(limit: Int, limitToParent: Int, parentSize: Int, spec: Int): Int {
        var max = if (limit >= 0) limit else NO_LIMIT
        if (limitToParent >= 0) {
            val base = if (parentSize > 0) parentSize
            else if (MeasureSpec.getMode(spec) != MeasureSpec.UNSPECIFIED) MeasureSpec.getSize(spec)
            else 0
            if (base > 0) {
                val toParent = (base - limitToParent).coerceAtLeast(0)
                max = if (max >= 0) min(max, toParent) else toParent
            }
        }
        return max
    }

    private fun capSpec(spec: Int, max: Int): Int {
        if (max < 0) return spec
        return when (MeasureSpec.getMode(spec)) {
            MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
            else -> MeasureSpec.makeMeasureSpec(min(MeasureSpec.getSize(spec), max), MeasureSpec.getMode(spec))
        }
    }

    companion object {
        const val NO_LIMIT = -1
    }
}
