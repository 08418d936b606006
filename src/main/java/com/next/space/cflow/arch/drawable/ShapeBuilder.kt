package com.next.space.cflow.arch.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.zenrorel.utils.getDp

/**
 * Builds a GradientDrawable: a shape with fill, border, corners and size. Lengths are in dp
 * unless a call says otherwise.
 */
class ShapeBuilder : DrawableBuilder {
    private var shape: Shape = Shape.RECTANGLE
    private var solidColor: Int? = null
    private var strokeColor: Int? = null
    private var strokeWidthPx: Int = 0
    private var cornerRadiusPx: Float = 0f
    private var cornerRadiiPx: FloatArray? = null
    private var widthPx: Int = -1
    private var heightPx: Int = -1

    fun shape(shape: Shape): ShapeBuilder = apply { this.shape = shape }

    /**
     * The same radius on every corner, in dp.
     */
    fun corner(radius: Float): ShapeBuilder = apply {
        cornerRadiusPx = radius.getDp()
        cornerRadiiPx = null
    }

    /**
     * A radius per corner: top-left, top-right, bottom-left, bottom-right; in dp, or in pixels
     * when [isDp] is false.
     */
    fun corner(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float, isDp: Boolean = true): ShapeBuilder = apply {
        fun px(value: Float) = if (isDp) value.getDp() else value
        val tl = px(topLeft)
        val tr = px(topRight)
        val bl = px(bottomLeft)
        val br = px(bottomRight)
        // GradientDrawable radii go clockwise from top-left, two values (x, y) per corner.
        cornerRadiiPx = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
    }

    /**
     * The fill color (a color value, not a resource id).
     */
    fun solidInt(color: Int): ShapeBuilder = apply { solidColor = color }

    /**
     * The border color (a color value) and width in dp.
     */
    fun strokeInt(color: Int, width: Float): ShapeBuilder = apply {
        strokeColor = color
        strokeWidthPx = width.getDp().toInt().coerceAtLeast(if (width > 0f) 1 else 0)
    }

    /**
     * The drawable's own size, in dp.
     */
    fun size(width: Float, height: Float): ShapeBuilder = apply {
        widthPx = width.getDp().toInt()
        heightPx = height.getDp().toInt()
    }

    override fun build(): Drawable {
        return GradientDrawable().apply {
            shape = when (this@ShapeBuilder.shape) {
                Shape.RECTANGLE -> GradientDrawable.RECTANGLE
                Shape.OVAL -> GradientDrawable.OVAL
                Shape.LINE -> GradientDrawable.LINE
            }
            solidColor?.let { setColor(it) }
            strokeColor?.let { setStroke(strokeWidthPx, it) }
            val radii = cornerRadiiPx
            if (radii != null) cornerRadii = radii else if (cornerRadiusPx > 0f) cornerRadius = cornerRadiusPx
            if (widthPx >= 0 || heightPx >= 0) setSize(widthPx, heightPx)
        }
    }
}
