/*
 * Renders URL segments as styled text with a LinkSpan over it, and rebuilds them from edited text.
 * parseData lets SpanParserText build the styled text, then lays a LinkSpan over it that carries
 * the click listener, the block id and the resolved text colour. buildSegment reads the url from
 * the LinkSpan passed in as any. When none is passed, it produces plain text.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.SpanClickListener
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan

/**
 * 链接
 */
object SpanParserLink : ISpanParser {
    override fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener?
    ): SpannableStringBuilder {
        segmentDTO ?: return SpannableStringBuilder()

        // Null or empty text gives an empty builder, so no zero-length link span is created.
        if (TextUtils.isEmpty(segmentDTO.text)) return SpannableStringBuilder()

        val builder =
            SpanParserText.parseData(blockId, segmentDTO, currentText, spanClick)

        // The link range runs from 0 to the segment text length. For example, the text "docs"
        // gives a span over 0 to 4.
        val len = segmentDTO.text.length
        // A colour is resolved only when the enhancer has a textColor; otherwise null goes to the
        // LinkSpan.
        val textColor = segmentDTO.enhancer.textColor?.let { BaseColorList.getTextColor(it) }

        builder.setSpan(LinkSpan(segmentDTO, spanClick, blockId, textColor), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder
    }

    override fun buildSegment(segment: SegmentEntry, any: Any?): SegmentDTO {
        // With no span passed, the run becomes plain Text. It keeps its styles and gets no url.
        any ?: return run {
            val segmentDTO = SegmentDTO()
            segmentDTO.text = segment.value
            segmentDTO.enhancer = SpanParserText.parseToEnhancer(segment.styles)
            segmentDTO.type = TextType.Text
            segmentDTO
        }


        val segmentDTO = SegmentDTO()
        segmentDTO.text = segment.value
        segmentDTO.enhancer = SpanParserText.parseToEnhancer(segment.styles)
        // A non-null any must be a LinkSpan, because the cast here is unchecked.
        segmentDTO.url = (any as LinkSpan).segmentDTO.url
        segmentDTO.type = TextType.Url
        return segmentDTO
    }

    override fun parseDataToSpannable(
        start: Int,
        end: Int,
        spannable: SpannableStringBuilder,
        segmentDTO: SegmentDTO
    ) {
    }
}
