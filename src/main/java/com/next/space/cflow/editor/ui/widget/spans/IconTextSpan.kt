/*
 * Draws a rounded pill holding an icon followed by a label, as a replacement span. getSize sizes
 * the icon from the text size and stores it as the icon's bounds, which draw later reads, so
 * getSize must run before draw. It also widens the line metrics so the icon fits; draw then lays
 * out padding, icon, padding and text.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.style.ReplacementSpan

import androidx.core.graphics.withTranslation

import com.zenrorel.utils.getDp

open class IconTextSpan(
    val text: String,
    private val icon: Drawable,
    private val padding: Int = getDp(4),
    private val backgroundColor: Int = 0xFFCCCCCC.toInt(),
    private val cornerRadius: Float = getDp(2f)
) : ReplacementSpan() {
    private val backgroundPaint = Paint().apply {
        color = backgroundColor
        isAntiAlias = true
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val size = InlineIconSize.getIconSize(paint.textSize)
        icon.setBounds(0, 0, size, size)

        fm?.let {
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            // The +1 rounds odd gaps up: a 20 px icon against a 19 px font gives (20 - 19 + 1) / 2
            // = 1, so ascent and descent each grow by 1. An icon shorter than the font leaves the
            // metrics unchanged.
            val diff = (size - fontHeight + 1).coerceAtLeast(0) / 2
            it.ascent = fontMetrics.ascent - diff
            it.descent = fontMetrics.descent + diff
            it.top = it.ascent
            it.bottom = it.descent
        }

        // The five paddings are one before the pill, two before the icon, one between icon and
        // text, and one after the text inside the pill.
        return (paint.measureText(this.text).toInt() + size + padding * 5)
    }


    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The paint must be a TextPaint or this cast throws.
        val textWidth = (paint as TextPaint).measureText(this.text)
        val iconSize = icon.bounds.width()

        var currentX = x

        // 绘制文字（带背景）
        canvas.drawRoundRect(
            x + padding,
            top.toFloat(),
            x + textWidth + iconSize + padding * 4,
            top + paint.fontMetrics.let { it.descent - it.ascent },
            cornerRadius,
            cornerRadius,
            backgroundPaint
        )

        val fontMetricsInt = paint.fontMetricsInt
        val baseline=y
        // 绘制图标
        val iconTop = ((fontMetricsInt.descent + y + baseline + fontMetricsInt.ascent - icon.bounds.bottom) * 0.5f).toInt().toFloat()
        currentX += padding * 2
        canvas.withTranslation(currentX, iconTop) {
            icon.draw(this)
        }
        currentX += icon.bounds.width() + padding
        canvas.drawText(this.text, currentX, y.toFloat(), paint)
    }
}
