/*
 * Reserves a fixed-size gap inside laid-out text and hands subclasses the rectangle to draw in.
 * The layout asks getSize for the width, then calls draw, which centres the box vertically on the
 * text, moves the shared bounds and passes it to the two hooks.
 */
package com.next.space.cflow.arch.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.graphics.Rect
import android.text.style.ReplacementSpan
import androidx.annotation.IntRange

open class PlaceHolderSpan(
    @param:IntRange(from = 0) val width: Int,
    @param:IntRange(from = 0) val height: Int
) :
    ReplacementSpan() {
    /**
     * Reused on every draw, so the hooks receive the same Rect instance; width and height never
     * change after construction.
     */
    private val bounds: Rect =
        Rect(0, 0, width, height)
    private val clipBounds: Rect = Rect()

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        @IntRange(from = 0) start: Int,
        @IntRange(from = 0) end: Int,
        fm: FontMetricsInt?
    ): Int {
        // Only the width is reported; fm is left untouched, so the span does not change the line's
        // ascent or descent.
        return width
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int,
        bottom: Int, paint: Paint
    ) {
        canvas.getClipBounds(clipBounds)
        val fm: FontMetricsInt = paint.fontMetricsInt
        // Centres the box on the text's vertical middle, for example y=50, ascent=-40, descent=10
        // and height=20 give 50-15-10=25.
        val offset: Int = y + (fm.ascent + fm.descent) / 2 - height / 2
        val left: Int = x.toInt()
        // Expressed relative to the top of the current clip rather than to the canvas origin.
        val top: Int = offset - clipBounds.top

        // The bounds rect is reused; only notify when the position actually moved
        if (left != bounds.left || top != bounds.top) {
            bounds.left = left
            bounds.top = top
            bounds.right = bounds.left + width
            bounds.bottom = bounds.top + height
            onBoundsChanged(bounds)
        }
        // Runs on every draw, after any bounds update, so the drawing always sees the current
        // position.
        onDrawText(canvas, bounds)
    }

    protected open fun onBoundsChanged(bounds: Rect) {
    }

    protected open fun onDrawText(canvas: Canvas, bounds: Rect) {
    }
}
