/*
 * Custom view that draws one dashed line through its centre, either horizontal or vertical. The
 * init block reads orientation, thickness, dash length, gap and colour from XML attributes and
 * keeps the field defaults for any attribute that is absent. The lazily built paint captures those
 * values the first time draw runs, so the fields must be settled before the view first draws.
 */
package com.next.space.cflow.arch.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.skin.setColorIdInSkin

/**
 * 虚线
 */
class DashLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var dashOrientation = HORIZONTAL
    private var dashThickness = 3f
    private var dashWidth = 3f
    private var dashGap = 3f

    private var dashColor: Int = Color.GRAY

    init {
        context.obtainStyledAttributes(attrs, R.styleable.DashLine).apply {
            if (hasValue(R.styleable.DashLine_dashOrientation)) {
                dashOrientation =
                    getInt(R.styleable.DashLine_dashOrientation, HORIZONTAL)
            }
            if (hasValue(R.styleable.DashLine_dashThickness)) {
                dashThickness =
                    getDimension(R.styleable.DashLine_dashThickness, 0f)
            }
            if (hasValue(R.styleable.DashLine_dashWidth)) {
                dashWidth = getDimension(R.styleable.DashLine_dashWidth, 0f)
            }
            // This is read after dashWidth so that a missing gap falls back to the width from XML,
            // which gives dashes and gaps of equal length.
            dashGap = if (hasValue(R.styleable.DashLine_dashGap)) {
                getDimension(R.styleable.DashLine_dashGap, dashWidth)
            } else {
                dashWidth
            }
            if (hasValue(R.styleable.DashLine_dashColor)) {
                this@DashLine.setColorIdInSkin(DashLine::dashColor, getResourceId(R.styleable.DashLine_dashColor, -1))
            }
        }.recycle()
    }

    /**
     * The paint is built once on first use, so later changes to the dash fields do not reach it.
     */
    private val paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = dashColor
            style = Paint.Style.STROKE
            strokeWidth = dashThickness
            pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Any orientation value other than HORIZONTAL draws vertically. For a 200x10 view, the
        // horizontal line runs from (0,5) to (200,5).
        if (dashOrientation == HORIZONTAL) {
            canvas.drawLine(
                0f,
                height * 0.5f,
                width.toFloat(),
                height * 0.5f,
                paint
            )
        } else {
            canvas.drawLine(
                width * 0.5f,
                0f,
                width * 0.5f,
                height.toFloat(),
                paint
            )
        }
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
