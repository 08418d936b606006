/*
 * Replaces a text range with a pill: a rounded background rectangle with the original text drawn
 * on top in the medium typeface. getSizeCompat reserves room for the text plus padding inside and
 * margin outside on each side. drawCompat draws within that room using the same spacing. Both
 * methods borrow the caller's paint and restore its typeface, and drawCompat also restores its
 * colour.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

class RefSuggestSpan() : CompatReplacementSpan() {
    companion object {
        val padding = getDp(6)
        val margin = getDp(4)
        var radius: Float = getDp(2f).toFloat()
        val bgColor by colorInSkin(R.color.bg_color_2)
    }

    override fun getSizeCompat(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (text == null) return 0
        // Measured in the medium typeface that drawCompat draws with.
        val oldTypeface = paint.typeface
        paint.typeface = ViewCreateFontListener.mediumFont
        val width = paint.measureText(text.subSequence(start, end).toString())
        paint.typeface = oldTypeface
        // For example, text measuring 50px with padding 12px and margin 8px reserves 50 + 24 + 16
        // = 90px.
        return (width + padding * 2 + margin * 2).toInt()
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
        paint: Paint
    ) {
        val oldColor=paint.color
        val oldTypeface = paint.typeface

        paint.color = bgColor
        paint.typeface = ViewCreateFontListener.mediumFont
        val fontMetricsInt = paint.fontMetricsInt
        // centerY is the vertical middle of the glyphs on this baseline.
        val centerY = (fontMetricsInt.ascent + fontMetricsInt.descent) / 2 + y

        // The bottom mirrors top around centerY, so the pill is centred on the text; top 0, ascent
        // -30, descent 8 and baseline 40 give centerY 29 and bottom 58.
        canvas.drawRoundRect(
            x + margin,
            top.toFloat(),
            x + width.toFloat() - margin,
            (centerY - top + centerY).toFloat(),
            radius,
            radius,
            paint
        )
        // The colour is restored before drawing the text, so the text keeps the caller's colour
        // while the typeface stays medium.
        paint.color=oldColor
        canvas.drawText(text?.subSequence(start, end)?.toString() ?: "", x + margin + padding, y.toFloat(), paint)
        paint.typeface=oldTypeface
    }

}
