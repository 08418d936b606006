package android.project.com.editor_provider.viewHolder

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.Layout

/**
 * Fills the background of a colored run of text, line by line, with small rounded corners
 * ([bgRadius]). Several colors make a left-to-right gradient over each line piece.
 */
class BackgroundRenderer(verticalPadding: Int = 0) : TextRoundedBgRenderer(0, verticalPadding, bgRadius.toFloat()) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    fun draw(
        canvas: Canvas,
        layout: Layout,
        startLine: Int,
        endLine: Int,
        startOffset: Int,
        endOffset: Int,
        colors: IntArray,
    ) {
        if (colors.isEmpty()) return
        for (line in startLine..endLine) {
            val from = if (line == startLine) startOffset else layout.getLineLeft(line).toInt()
            val to = if (line == endLine) endOffset else layout.getLineRight(line).toInt()
            val left = minOf(from, to)
            val right = maxOf(from, to)
            if (right <= left) continue
            val top = getLineTop(layout, line)
            val bottom = getLineBottom(layout, line)
            if (colors.size == 1) {
                paint.shader = null
                paint.color = colors[0]
            } else {
                paint.shader = LinearGradient(left.toFloat(), 0f, right.toFloat(), 0f, colors, null, Shader.TileMode.CLAMP)
            }
            canvas.drawRoundRect(toRectF(left, top, right, bottom), radius, radius, paint)
        }
        paint.shader = null
    }

    override fun draw(canvas: Canvas, layout: Layout, startLine: Int, endLine: Int, startOffset: Int, endOffset: Int) {
        draw(canvas, layout, startLine, endLine, startOffset, endOffset, intArrayOf(paint.color))
    }
}
