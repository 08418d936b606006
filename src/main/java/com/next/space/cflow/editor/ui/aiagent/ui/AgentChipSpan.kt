/*
 * Draws an agent composer chip inline in text as a rounded pill holding an emoji or icon and a
 * single-line label. getSize ellipsizes the title, stores the label and the pill width in fields,
 * and widens the line metrics. draw then reads those stored values, so it depends on getSize
 * having run first for the current width.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan

import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerChip

internal class AgentChipSpan(
    val chip: AgentComposerChip,
    private val icon: Drawable?,
    private val density: Float,
    private val foreground: Int,
    private val secondary: Int,
    private val background: Int,
    private val availableWidth: Int
) : ReplacementSpan() {
    /**
     * Pill width in pixels, written by getSize and read by draw; it stays 0 until the first
     * measure.
     */
    private var spanWidth = 0f
    private var label = chip.title

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val measure = Paint(paint)
        measure.textSize = 15f * density
        // A non-positive availableWidth falls back to 280dp; at density 2 that gives maxWidth 560
        // and maxLabelWidth 480.
        val maxWidth = availableWidth.takeIf { it > 0 } ?: (280f * density).toInt()
        // 40dp is kept for the icon and padding, but the label is never given less than 24dp.
        val maxLabelWidth = (maxWidth - 40f * density).coerceAtLeast(24f * density)
        label = TextUtils.ellipsize(
            chip.title, TextPaint(measure), maxLabelWidth, TextUtils.TruncateAt.END
        ).toString()
        // A 100px label at density 2 yields 176px: the label plus 38dp of padding.
        spanWidth = measure.measureText(label) + 38f * density
        if (fm != null) {
            val metrics = paint.fontMetricsInt
            // Grows the line by 2dp above and below the paint's own metrics so the taller pill is
            // not clipped by neighbouring lines.
            fm.ascent = metrics.ascent - (2f * density).toInt()
            fm.descent = metrics.descent + (2f * density).toInt()
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return spanWidth.toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val fill = Paint(paint)
        fill.isAntiAlias = true
        fill.color = background
        val h = 24f * density
        // Vertical midpoint of the text's glyph box, which centres both the pill and its contents.
        val center = y + (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f
        // The right edge stops 3dp short of spanWidth, which leaves a gap before the following
        // text.
        val rect = RectF(x, center - h / 2f, x + spanWidth - 3f * density, center + h / 2f)
        canvas.drawRoundRect(rect, 6f * density, 6f * density, fill)
        fill.style = Paint.Style.STROKE
        fill.strokeWidth = 0.5f * density
        fill.color = secondary
        // The outline reuses the fill paint with translucent secondary, so the style and alpha are
        // reset below before the text is drawn.
        fill.alpha = 70
        canvas.drawRoundRect(
            RectF(x, center - h / 2f, x + spanWidth - 3f * density, center + h / 2f),
            6f * density, 6f * density, fill
        )
        fill.style = Paint.Style.FILL
        fill.alpha = 255
        fill.textSize = 15f * density
        fill.color = secondary
        val emoji = chip.emoji
        // An emoji takes precedence over the icon, and at most one of the two is drawn.
        if (emoji != null) {
            val baseline = center - (fill.fontMetrics.ascent + fill.fontMetrics.descent) / 2f
            canvas.drawText(emoji, x + 7f * density, baseline, fill)
        } else if (icon != null) {
            // Only a chip without a page gets its icon tinted; otherwise the drawable keeps its
            // own colours.
            if (chip.page == null) {
                icon.setTint(secondary)
            }
            icon.setBounds(0, 0, (15f * density).toInt(), (15f * density).toInt())
            val saved = canvas.save()
            // The 15dp icon sits 7dp in and is centred vertically, ending at 22dp, just before the
            // label at 26dp.
            canvas.translate(x + 7f * density, center - 7f * density)
            icon.draw(canvas)
            canvas.restoreToCount(saved)
        }
        fill.color = foreground
        val labelBaseline = center - (fill.fontMetrics.ascent + fill.fontMetrics.descent) / 2f
        canvas.drawText(label, x + 26f * density, labelBaseline, fill)
    }
}
