package android.project.com.editor_provider.viewHolder

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import com.zenrorel.utils.getDp

/**
 * Marks commented text: a light fill behind each line piece and an underline below it.
 */
class CommentsRenderer(verticalPadding: Int = 0) : TextRoundedBgRenderer(0, verticalPadding, 0f) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = getDp(1).toFloat()
    }

    fun draw(
        canvas: Canvas,
        layout: Layout,
        startLine: Int,
        endLine: Int,
        startOffset: Int,
        endOffset: Int,
        underlineColor: Int,
        backgroundColor: Int,
    ) {
        fillPaint.color = backgroundColor
        linePaint.color = underlineColor
        for (line in startLine..endLine) {
            val from = if (line == startLine) startOffset else layout.getLineLeft(line).toInt()
            val to = if (line == endLine) endOffset else layout.getLineRight(line).toInt()
            val left = minOf(from, to)
            val right = maxOf(from, to)
            if (right <= left) continue
            val top = getLineTop(layout, line)
            val bottom = getLineBottom(layout, line)
            canvas.drawRect(toRectF(left, top, right, bottom), fillPaint)
            val y = bottom - linePaint.strokeWidth / 2
            canvas.drawLine(left.toFloat(), y, right.toFloat(), y, linePaint)
        }
    }

    override fun draw(canvas: Canvas, layout: Layout, startLine: Int, endLine: Int, startOffset: Int, endOffset: Int) {
        draw(canvas, layout, startLine, endLine, startOffset, endOffset, linePaint.color, fillPaint.color)
    }
}
