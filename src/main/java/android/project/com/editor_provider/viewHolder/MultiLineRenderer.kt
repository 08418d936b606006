package android.project.com.editor_provider.viewHolder

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout

/**
 * Draws the background of text spread over several lines: the first line from the start offset to
 * the line's end, the middle lines whole, the last line from the line's start to the end offset.
 * The outer corners of the first and last pieces are rounded.
 */
class MultiLineRenderer(
    horizontalPadding: Int,
    verticalPadding: Int,
    radius: Float,
    backgroundColor: Int,
) : TextRoundedBgRenderer(horizontalPadding, verticalPadding, radius) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColor
    }

    private val path = Path()

    override fun setColor(color: Int) {
        paint.color = color
    }

    override fun draw(canvas: Canvas, layout: Layout, startLine: Int, endLine: Int, startOffset: Int, endOffset: Int) {
        val ltr = layout.getParagraphDirection(startLine) == Layout.DIR_LEFT_TO_RIGHT
        // first line: start offset to the line end
        val firstEdge = if (ltr) {
            (layout.getLineRight(startLine) + horizontalPadding).toInt()
        } else {
            (layout.getLineLeft(startLine) - horizontalPadding).toInt()
        }
        drawPiece(canvas, startOffset, getLineTop(layout, startLine), firstEdge, getLineBottom(layout, startLine), roundStart = true, roundEnd = false, ltr = ltr)

        // middle lines: whole width
        for (line in startLine + 1 until endLine) {
            val left = (layout.getLineLeft(line) - horizontalPadding).toInt()
            val right = (layout.getLineRight(line) + horizontalPadding).toInt()
            canvas.drawRect(toRectF(left, getLineTop(layout, line), right, getLineBottom(layout, line)), paint)
        }

        // last line: the line start to the end offset
        val lastEdge = if (ltr) {
            (layout.getLineLeft(endLine) - horizontalPadding).toInt()
        } else {
            (layout.getLineRight(endLine) + horizontalPadding).toInt()
        }
        drawPiece(canvas, lastEdge, getLineTop(layout, endLine), endOffset, getLineBottom(layout, endLine), roundStart = false, roundEnd = true, ltr = ltr)
    }

    /**
     * A rectangle from [from] to [to] (in reading order) whose start and/or end corners are round.
     */
    private fun drawPiece(canvas: Canvas, from: Int, top: Int, to: Int, bottom: Int, roundStart: Boolean, roundEnd: Boolean, ltr: Boolean) {
        val left = minOf(from, to).toFloat()
        val right = maxOf(from, to).toFloat()
        val r = radius.coerceAtMost((right - left) / 2).coerceAtMost((bottom - top) / 2f)
        val roundLeft = if (ltr) roundStart else roundEnd
        val roundRight = if (ltr) roundEnd else roundStart
        val lr = if (roundLeft) r else 0f
        val rr = if (roundRight) r else 0f
        path.reset()
        path.addRoundRect(
            toRectF(left.toInt(), top, right.toInt(), bottom),
            floatArrayOf(lr, lr, rr, rr, rr, rr, lr, lr),
            Path.Direction.CW
        )
        canvas.drawPath(path, paint)
    }
}
