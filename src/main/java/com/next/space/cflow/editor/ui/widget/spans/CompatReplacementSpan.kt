/*
 * Draws replacement content that keeps the surrounding line's height and applies the background,
 * text color and strikethrough found on its range. getSize copies font metrics and caches the
 * subclass's width, which draw later needs for the background and strike line, so getSize must run
 * first. draw paints the background, passes the text color through spanTextColor, calls the
 * subclass, then strikes over the result.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

import com.next.space.block.common.color.mixWhite
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.skin.setProviderInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

import skin.support.content.res.SkinCompatResources

abstract class CompatReplacementSpan : ReplacementSpan() {
    abstract fun getSizeCompat(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int

    abstract fun drawCompat(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    )

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // fm is null when only the width is asked for; otherwise copying the paint's metrics keeps
        // the span from changing the line's height.
        if (fm != null) {
            val fontMetricsInt = paint.fontMetricsInt
            fm.ascent = fontMetricsInt.ascent
            fm.descent = fontMetricsInt.descent
            fm.top = fontMetricsInt.top
            fm.bottom = fontMetricsInt.bottom
        }
        // Cached because draw receives no width; draw uses whatever the last getSize call stored.
        width = getSizeCompat(paint, text, start, end, fm)

        return width
    }

    /**
     * Set by draw for subclasses to read in drawCompat; a range without a text color leaves the
     * earlier value in place.
     */
    var spanTextColor: Int? = null
    var isStrikethrough: Boolean? = null
    var width: Int = 0
    private val strikethroughPaint by lazy {
        Paint().apply {
            strokeWidth = 1f.getDp()
            isAntiAlias = true
            setProviderInSkin(Paint::setColor) {
                SkinCompatResources.getColor(getDefaultSkinContext(), R.color.text_color_1).mixWhite(0.7f)
            }
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {

        val (textColor, backgroundColor, strikethrough) = SpansUtils.getBaseSpan(text, start, end)
        isStrikethrough = strikethrough
        val fontMetricsInt = paint.fontMetricsInt
        // Midpoint between ascent and descent, relative to baseline y: ascent -28 and descent 8
        // give y - 10, the vertical middle of the glyphs.
        val baseline = (fontMetricsInt.ascent + fontMetricsInt.descent) / 2 + y
        if (backgroundColor != null) {
            val color = paint.color
            paint.setColor(backgroundColor)
            canvas.drawRect(
                x, top.toFloat(), (x + width).toFloat(), bottom.toFloat(),
                paint
            )
            // Restores the color so drawCompat gets the caller's paint color unchanged.
            paint.setColor(color)
        }
        if (textColor != null) {
            spanTextColor = textColor
        }

        drawCompat(
            canvas,
            text,
            start,
            end,
            x,
            top,
            y,
            bottom,
            paint,
        )
        if (strikethrough) {
            canvas.drawLine(
                x,
                baseline.toFloat(),
                (x + width).toFloat(),
                baseline.toFloat(),
                strikethroughPaint
            )
        }

    }


}
