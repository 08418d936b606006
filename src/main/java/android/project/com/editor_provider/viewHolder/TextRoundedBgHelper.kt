/*
 * Paints text decorations onto a canvas from the spans of a Spanned text in four fixed passes:
 * comment highlights, BackgroundSpan colours, RectBgSpan rounded boxes, then UnderlineSpaceSpan
 * lines, so each later pass paints over the earlier ones. Each pass turns span offsets into line
 * indexes and x positions through the Layout and hands them to a renderer. The renderers are
 * created lazily and reused across calls. The RectBgSpan pass writes radius, colour and padding
 * into those shared renderers before each draw.
 */
package android.project.com.editor_provider.viewHolder

import android.graphics.Canvas
import android.graphics.Color
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.Layout
import android.text.Spanned
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.backgroundColors
import com.next.space.cflow.arch.span.RectBgSpan

/**
 * The constructor values seed the single- and multi-line renderers, and horizontalPadding also
 * widens every RectBgSpan box.
 */
class TextRoundedBgHelper(
    val horizontalPadding: Int, var verticalPadding: Int, radius: Float, backgroundColor: Int
) {
    private val singleLineRenderer: TextRoundedBgRenderer by lazy { SingleLineRenderer(horizontalPadding,verticalPadding,radius,backgroundColor) }
    private val multiLineRenderer: TextRoundedBgRenderer by lazy { MultiLineRenderer( horizontalPadding,verticalPadding,radius,backgroundColor) }

    private val backgroundRenderer: BackgroundRenderer by lazy { BackgroundRenderer() }

    private val commentsRenderer: CommentsRenderer by lazy { CommentsRenderer() }

    private val underLineRenderer: UnderLineRenderer by lazy { UnderLineRenderer() }
    fun draw(canvas: Canvas, text: Spanned, layout: Layout) {
        // 1. 处理评论背景
        val commentSpans = text.getSpans(0, text.length, CommentsSpan::class.java)
        // Keyed by range, so two comment spans with exactly the same start and end collapse to one
        // entry, and the last one read wins.
        val segments = mutableMapOf<IntRange, Int>()
        val points = mutableSetOf<Int>()

        commentSpans.forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            if (start < end) {
                points.add(start)
                points.add(end)
                segments[start..end] = span.discussionCount
            }
        }

        val sortedPoints = points.sorted()
        // Consecutive boundaries form elementary segments, and no span starts or ends inside one.
        // With no comment spans the list is empty and this range is empty.
        for (i in 0..<sortedPoints.size - 1) {
            val segStart = sortedPoints[i]
            val segEnd = sortedPoints[i + 1]

            var maxCount = 0
            // Sums the counts of every span covering the whole segment. Example: A on 0..10 with
            // count 1 and B on 5..15 with count 2 give segments 0–5 = 1, 5–10 = 3 and 10–15 = 2.
            segments.forEach { (range, count) ->
                if (range.first <= segStart && range.last >= segEnd) {
                    maxCount += count
                }
            }

            // Gaps between comment spans have a sum of 0 and are skipped.
            if (maxCount != 0) {
                val startLine = layout.getLineForOffset(segStart)
                val endLine = layout.getLineForOffset(segEnd)
                val startOffsetX = layout.getPrimaryHorizontal(segStart).toInt()
                val endOffsetX = layout.getPrimaryHorizontal(segEnd).toInt()

                val underlineColor = CommentsSpan.underLineColor
                // The choice uses the summed count, so one span with discussionCount 2 already
                // gets the multi background.
                val bgColor = if (maxCount > 1) CommentsSpan.multiBackground else CommentsSpan.singleBackground

                commentsRenderer.draw(
                    canvas,
                    layout,
                    startLine,
                    endLine,
                    startOffsetX,
                    endOffsetX,
                    underlineColor,
                    bgColor
                )
            }
        }

        // 2. 处理 BackgroundSpan
        val backgroundSpans = text.getSpans(0, text.length, BackgroundSpan::class.java)

        // 将 Span 转换为我们自定义的 ColorUnit 列表
        var colorUnits = backgroundSpans.mapNotNull { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            // 只有当颜色不为透明且范围有效时才生成 ColorUnit
            val color = span.backgroundColor
            if (start < end && color != Color.TRANSPARENT) {
                ColorUnit(start, end, color)
            } else {
                null
            }
        }

        // 确保区间按起始位置排序，以便正确合并
        if (colorUnits.size > 1) {
            // The size guard also keeps mergeIntervals from reading index 0 of an empty list.
            colorUnits = mergeIntervals(colorUnits.sortedBy { it.start })
        }

        for (unit in colorUnits) {
            val startLine = layout.getLineForOffset(unit.start)
            val endLine = layout.getLineForOffset(unit.end)
            val startOffsetX = layout.getPrimaryHorizontal(unit.start).toInt()
            val endOffsetX = layout.getPrimaryHorizontal(unit.end).toInt()

            backgroundRenderer.draw(
                canvas,
                layout,
                startLine,
                endLine,
                startOffsetX,
                endOffsetX,
                unit.color.backgroundColors
            )
        }

        // 3. 处理 RectBgSpan
        val primaryInternalSpan = text.getSpans(0, text.length, RectBgSpan::class.java)
        primaryInternalSpan.forEach { span ->
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)

            if (spanStart < spanEnd) {
                val startLine = layout.getLineForOffset(spanStart)
                val endLine = layout.getLineForOffset(spanEnd)

                // getParagraphDirection is 1 for left-to-right and -1 for right-to-left, so both
                // ends move outward. Example: in LTR with padding 8, start x 100 becomes 92 and
                // end x 200 becomes 208.
                val startOffsetX =
                    (layout.getPrimaryHorizontal(spanStart) + layout.getParagraphDirection(
                        startLine
                    ) * -1 * horizontalPadding).toInt()
                val endOffsetX =
                    (layout.getPrimaryHorizontal(spanEnd) + layout.getParagraphDirection(endLine) * horizontalPadding).toInt()

                val renderer = if (startLine == endLine) {
                    singleLineRenderer
                } else {
                    multiLineRenderer
                }

                // These writes persist on the shared renderer and carry over into later spans and
                // later draw calls.
                renderer.radius = span.radius
                renderer.setColor(span.color)
                // A span that returns null keeps the padding left by the previous span, or the
                // constructor value.
                span.verticalPadding()?.let {
                    renderer.verticalPadding = it
                }

                renderer.draw(canvas, layout, startLine, endLine, startOffsetX, endOffsetX)
            }
        }

        val underlineSpanes = text.getSpans(0, text.length, UnderlineSpaceSpan::class.java)
        underlineSpanes.forEach { span ->
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            if (spanStart < spanEnd) {
                val startLine = layout.getLineForOffset(spanStart)
                val endLine = layout.getLineForOffset(spanEnd)
                val startOffset = layout.getPrimaryHorizontal(spanStart).toInt()
                val endOffset = layout.getPrimaryHorizontal(spanEnd).toInt()
                // The effect is cleared when the span has none, so a dash pattern from an earlier
                // span is not reused.
                span.pathEffect?.let {
                    underLineRenderer.paint.pathEffect = it
                } ?: let {
                    underLineRenderer.paint.pathEffect = null
                }
                underLineRenderer.draw(
                    canvas, layout, startLine, endLine, startOffset, endOffset, span.underLineColor, span.verticalOffset, span.underLineWidth
                )
            }
        }
    }

}

// 合并相邻且颜色相同的区间，传入的区间需已按起始位置排序
fun mergeIntervals(intervals: List<ColorUnit>): List<ColorUnit> {
    // Requires a non-empty list sorted by start. It modifies the end of the ColorUnit objects it
    // receives. It compares only neighbours, so two same-colour units separated by a
    // different-colour unit stay apart. Example: (0,5,red), (5,9,red), (7,12,blue) becomes
    // (0,9,red), (7,12,blue).
    val result = mutableListOf<ColorUnit>()
    var current = intervals[0]

    for (i in 1 until intervals.size) {
        val next = intervals[i]
        // 只有相连或重叠的区间才合并
        if (current.color == next.color && next.start <= current.end) {
            current.end = maxOf(current.end, next.end)
        } else {
            result.add(current)
            current = next
        }
    }
    result.add(current)
    return result
}
