/*
 * Handles mention-block segments for the two-way span parsing: parseData renders a segment into a
 * new builder with insertAsBlockSpan, buildSegment turns a BlockSpan back into its segment, and
 * parseDataToSpannable marks a range of an existing builder.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.SpanClickListener
import android.text.SpannableStringBuilder
import android.widget.TextView

import com.next.space.block.model.Enhancer
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.ui.widget.spans.BlockSpan
import com.next.space.cflow.editor.ui.widget.spans.insertAsBlockSpan

object SpanParserBlock : ISpanParser {

    override fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener?,
    ): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        // A null segment yields an empty builder.
        if (segmentDTO != null) {
            sb.insertAsBlockSpan(
                textView = currentText,
                segmentDTO = segmentDTO
            )
        }
        return sb
    }

    override fun buildSegment(segment: SegmentEntry, span: Any?): SegmentDTO {
        // Reuses the segment held by the BlockSpan when there is one; otherwise builds a mention
        // segment from the plain text.
        return (span as? BlockSpan)?.segmentDTO ?: SegmentDTO().apply {
            text = segment.value
            enhancer = Enhancer()
            type = TextType.MENTION_BLOCK
        }
    }

    override fun parseDataToSpannable(
        start: Int,
        end: Int,
        spannable: SpannableStringBuilder,
        segmentDTO: SegmentDTO
    ) {
        // Same helper as parseData, but with no TextView and applied to the given range of the
        // existing builder.
        spannable.insertAsBlockSpan(
            textView = null,
            segmentDTO = segmentDTO,
            start = start,
            end = end
        )
    }
}
