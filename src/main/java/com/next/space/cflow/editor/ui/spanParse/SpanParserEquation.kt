/*
 * Converts inline equation segments between SegmentDTO and editor text in both directions.
 * parseData turns a segment into a placeholder string that carries an EquationSpan plus a
 * ClickableSpan, and tapping it opens the edit dialog on that same span. buildSegment does the
 * reverse and takes the formula from the span rather than from the visible placeholder.
 * parseDataToSpannable attaches a span with no view to a range that already exists.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.SpanClickListener
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.ui.operation.showInlineEquationEditDialog
import com.next.space.cflow.editor.ui.widget.spans.EquationSpan

/**
 * 公式
 */
object SpanParserEquation : ISpanParser {
    override fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener?
    ): SpannableStringBuilder {
        // A null segment gives an empty builder, so nothing is inserted.
        segmentDTO ?: return SpannableStringBuilder()

        // Both spans cover the whole placeholder, from 0 to length. With SPAN_EXCLUSIVE_EXCLUSIVE,
        // text typed at either edge stays outside the equation.
        return SpannableStringBuilder(placeholder).apply {
            val span = EquationSpan(currentText, segmentDTO)
            setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The handler reuses the span made above, so the dialog edits the segment that
                    // is shown in this TextView.
                    showInlineEquationEditDialog(currentText, span)
                }
            }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun buildSegment(segment: SegmentEntry, any: Any?): SegmentDTO {
        val segmentDTO = SegmentDTO()
        val styleSpan =segment.styles.values.find { it is EquationSpan } as? EquationSpan
        // The visible value is only the placeholder, so the formula text is read from the
        // EquationSpan's segment. If the style map has no EquationSpan, segment.value is used.
        segmentDTO.text = styleSpan?.segmentDTO?.text ?: segment.value
        segmentDTO.enhancer = SpanParserText.parseToEnhancer(segment.styles)
        segmentDTO.type = TextType.EQUATION
        return segmentDTO
    }

    override fun parseDataToSpannable(
        start: Int,
        end: Int,
        spannable: SpannableStringBuilder,
        segmentDTO: SegmentDTO
    ) {
        // No TextView is available on this path, so the span is built with null.
        spannable.setSpan(EquationSpan(null, segmentDTO), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
