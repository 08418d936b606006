package android.project.com.editor_provider.viewHolder

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout

/**
 * Draws a rounded rectangle behind text that starts and ends on the same line.
 */
class SingleLineRenderer(
    horizontalPadding: Int,
    verticalPadding: Int,
    radius: Float,
    backgroundColor: Int,
) : TextRoundedBgRenderer(horizontalPadding, verticalPadding, radius) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColor
    }

    override fun setColor(color: Int) {
        paint.color = color
    }

    override fun draw(canvas: Canvas, layout: Layout, startLine: Int, endLine: Int, startOffset: Int, endOffset: Int) {
        val top = getLineTop(layout, startLine)
        val bottom = getLineBottom(layout, startLine)
        // In right-to-left text the start offset lies right of the end offset.
        val left = minOf(startOffset, endOffset)
        val right = maxOf(startOffset, endOffset)
        canvas.drawRoundRect(toRectF(left, top, right, bottom), radius, radius, paint)
    }
}
