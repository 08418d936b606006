package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws a fixed drawable (the reminder alarm after a date) in place of one character: a square
 * of the inline icon size for the text size, centred on the text's middle.
 */
class IconSpan(val drawable: Drawable) : CompatReplacementSpan() {

    private var iconSize = 0

    override fun getSizeCompat(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        iconSize = InlineIconSize.getIconSize(paint.textSize)
        return iconSize
    }

    override fun drawCompat(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val metrics = paint.fontMetricsInt
        val middle = y + (metrics.ascent + metrics.descent) / 2
        val iconTop = middle - iconSize / 2
        drawable.bounds = Rect(x.toInt(), iconTop, x.toInt() + iconSize, iconTop + iconSize)
        drawable.draw(canvas)
    }
}
