/*
 * Draws a straight line under each text line a span covers, using a caller-supplied colour, stroke
 * width and vertical offset. Only the nine-argument draw paints; the inherited six-argument draw
 * is left empty.
 */
package android.project.com.editor_provider.viewHolder

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import com.zenrorel.utils.getDp

/**
 * The paint is public so callers can set its pathEffect before drawing; the helper does this for
 * each span.
 */
class UnderLineRenderer(verticalPadding:Int = getDp(4), val paint: Paint = Paint().apply { isAntiAlias = true }) : TextRoundedBgRenderer(0, verticalPadding,0F) {
    fun draw(
        canvas: Canvas,
        layout: Layout,
        startLine: Int,
        endLine: Int,
        startOffset: Int,
        endOffset: Int,
        backgroundColor: Int,
        verticalOffset: Int,
        strokeWidth: Float
    ) {
        paint.color = backgroundColor
        paint.strokeWidth = strokeWidth
        // 绘制下划线
        for (line in startLine..endLine) {
            // With the default 4dp padding, the 4dp subtracted below cancels out, so the line sits
            // at the unpadded line bottom plus verticalOffset.
            val bottom =  getLineBottom(layout, line) + verticalOffset
            // The first line starts at the span's own x, and later lines start at the line's left
            // edge. The right end follows the same rule for the last line.
            val left = if (line == startLine) startOffset.toFloat() else layout.getLineLeft(line)
            val right = if (line == endLine) endOffset.toFloat() else layout.getLineRight(line)
            canvas.drawLine(
                left, bottom.toFloat() - getDp(4), right, bottom.toFloat() - getDp(4), paint
            )
        }
    }

    override fun draw(canvas: Canvas, layout: Layout, startLine: Int, endLine: Int, startOffset: Int, endOffset: Int,) {

    }

}
