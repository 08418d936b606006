/*
 * Draws a tag as text over a rounded, colored background, with both colors taken from
 * BaseColorList for the given color. getSize stores the chip width in a field that draw reads, and
 * widens the line metrics so the background fits.
 */
package com.next.space.cflow.table.ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ReplacementSpan
import androidx.core.graphics.withSave

import com.next.space.block.common.color.BaseColorList
import com.zenrorel.utils.getDp

class SelectionSpan(
    color: Int,
    private val tag: String,
    ) : ReplacementSpan(){


    private var width = 0
    /**
     * padding lies inside the background around the text, and margin lies outside it.
     */
    private val padding = Rect(getDp(6), getDp(2), getDp(6), getDp(2))
    private val margin = Rect(getDp(2), getDp(2), getDp(2), getDp(2))
    private val radius = getDp(2)

    private val textColor = BaseColorList.getTagTextColor(color)
    private val bgColor = BaseColorList.getTagBackgroundColor(color)

    override fun getSize(paint: Paint,
                         text: CharSequence?,
                         start: Int,
                         end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        // Example at density 1 with text 40px wide: 2 + 6 + 40 + 6 + 2 = 56px.
        val textWidth: Int = paint.measureText(tag).toInt()

        // 当前span的宽度
        width = margin.left + padding.left + textWidth + padding.right + margin.right

        // Ascent and descent grow by margin plus padding on their side, so the line is tall enough
        // for the chip.
        fm?.let {
            val metricsInt = paint.fontMetricsInt
            // 是上方的y坐标
            it.ascent = metricsInt.ascent - (margin.top + padding.top)
            // 下方的y坐标，ascent是向上为负的
            it.descent = metricsInt.descent + margin.bottom + padding.bottom
            it.top = it.ascent
            it.bottom = it.descent
        }

        return width
    }

    private val bgPaint by lazy { Paint().apply {
        this.color = bgColor
    } }

    override fun draw(canvas: Canvas,
                      text: CharSequence?,
                      start: Int,
                      end: Int,
                      x: Float,
                      top: Int,
                      y: Int,
                      bottom: Int,
                      paint: Paint) {
        // 获取ascent,descent,top,bottom几个参数
        val metricsF = paint.fontMetrics
        val textBaseLineY: Float = y.toFloat()

        // Vertically the background runs from ascent minus top padding to descent plus bottom
        // padding around the baseline; the margins only inset it horizontally.
        canvas.drawRoundRect(x + margin.left,
            metricsF.ascent + textBaseLineY - padding.top,
            x + width - margin.right,
            metricsF.descent + textBaseLineY + padding.bottom,
            radius.toFloat(),
            radius.toFloat(),
            bgPaint)

        // The paint is shared with the rest of the text, so its color is swapped for the tag and
        // put back afterwards.
        val original = paint.color
        paint.color = textColor
        canvas.withSave {
            // The shift is horizontal only; the text is drawn at the line's baseline y.
            translate(x + margin.left + padding.left, 0F)
            drawText(tag, 0F, textBaseLineY, paint)
        }
        paint.color = original
    }

}
