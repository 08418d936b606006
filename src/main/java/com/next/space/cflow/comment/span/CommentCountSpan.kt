package com.next.space.cflow.comment.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import androidx.appcompat.content.res.AppCompatResources
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import skin.support.content.res.SkinCompatResources

/**
 * Badge drawn after a title: a comment icon followed by the count of unresolved comments,
 * [marginStart] pixels away from the text before it.
 */
class CommentCountSpan(
    private val marginStart: Int,
    private val count: String,
) : ReplacementSpan() {

    private val icon: Drawable? by lazy {
        AppCompatResources.getDrawable(XXF.getApplication(), R.drawable.ic_line_toolbar_comment)
            ?.mutate()
    }

    private val countColor: Int by lazy {
        SkinCompatResources.getColor(XXF.getApplication(), R.color.text_color_4)
    }

    private fun iconSize(paint: Paint): Int = paint.textSize.toInt()

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        fm?.let {
            val fontMetrics = paint.fontMetricsInt
            it.ascent = fontMetrics.ascent
            it.descent = fontMetrics.descent
            it.top = fontMetrics.top
            it.bottom = fontMetrics.bottom
        }
        // margin, icon, a quarter of the icon as gap, then the count
        val size = iconSize(paint)
        return marginStart + size + size / 4 + paint.measureText(count).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val size = iconSize(paint)
        val fontMetrics = paint.fontMetricsInt
        // the icon is centred on the text line
        val iconTop = y + (fontMetrics.ascent + fontMetrics.descent - size) / 2
        val iconLeft = (x + marginStart).toInt()
        icon?.let {
            it.setBounds(iconLeft, iconTop, iconLeft + size, iconTop + size)
            it.setTint(countColor)
            it.draw(canvas)
        }
        val oldColor = paint.color
        paint.color = countColor
        canvas.drawText(count, (iconLeft + size + size / 4).toFloat(), y.toFloat(), paint)
        paint.color = oldColor
    }
}
