package com.next.space.cflow.arch.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

/**
 * Segmented selector background: a rounded track split into equal segments (one per child, two
 * when it has none) with an indicator that slides to the selected segment. The segments' own
 * views handle the clicks and call [selectItem].
 */
class SlideSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val radius = getDp(6f)
    private val inset = getDp(2f)

    /** Index of the selected segment. */
    var selectedIndex = 0
        private set

    // Left edge of the indicator in segments (animated between indices).
    private var indicatorPosition = 0f
    private var animator: ValueAnimator? = null

    init {
        setWillNotDraw(false)
    }

    private val segmentCount: Int
        get() = if (childCount > 0) childCount else 2

    /**
     * Moves the indicator to the segment at [index] (clamped to the segments), animated when the
     * view is laid out.
     */
    fun selectItem(index: Int) {
        val target = index.coerceIn(0, segmentCount - 1)
        selectedIndex = target
        animator?.cancel()
        if (!isLaidOut) {
            indicatorPosition = target.toFloat()
            invalidate()
            return
        }
        animator = ValueAnimator.ofFloat(indicatorPosition, target.toFloat()).apply {
            duration = 200
            addUpdateListener {
                indicatorPosition = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        indicatorPosition = selectedIndex.toFloat()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // track
        paint.color = SkinCompatResources.getColor(context, R.color.bg_color_2)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, paint)
        // indicator over the selected segment
        val segmentWidth = width.toFloat() / segmentCount
        val left = segmentWidth * indicatorPosition
        paint.color = SkinCompatResources.getColor(context, R.color.main_color_w1)
        rect.set(left + inset, inset, left + segmentWidth - inset, height - inset)
        canvas.drawRoundRect(rect, radius - inset, radius - inset, paint)
        super.onDraw(canvas)
    }
}
