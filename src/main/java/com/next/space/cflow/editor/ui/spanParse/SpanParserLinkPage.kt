/*
 * Handles inline page-link segments. The interface's parseData forwards to an overload using
 * LinkPageInlineSpan.defaultConfig. That overload creates a new builder and lets
 * insertAsInlinePage fill it from the segment and the TextView. parseDataToSpannable runs the same
 * insertion over an existing range without a TextView. buildSegment only marks the segment as
 * PageUrl.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.SpanClickListener
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.next.space.block.model.Enhancer
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.insertAsInlinePage

/**
 * 文档
 */
object SpanParserLinkPage : ISpanParser {
    /**
     * The interface entry point gives callers no way to choose a config, so the default config is
     * always used here.
     */
    override fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener?
    ): SpannableStringBuilder =
        parseData(
            blockId = blockId,
            segmentDTO = segmentDTO,
            currentText = currentText,
            spanClick = spanClick,
            config = LinkPageInlineSpan.defaultConfig,
        )

    /**
     * The config parameter is passed on to the insertion.
     */
    fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener?,
        config: LinkPageInlineSpan.Config,
    ): SpannableStringBuilder {
        // A null segment leaves the new builder empty.
        return SpannableStringBuilder().apply {
            segmentDTO?.let {
                insertAsInlinePage(
                    currentText,
                    it,
                    blockId = blockId,
                    config = config,
                )
            }
        }
    }

    override fun parseDataToSpannable(
        start: Int,
        end: Int,
        spannable: SpannableStringBuilder,
        segmentDTO: SegmentDTO
    ) {
        // Unlike parseData, this passes a null TextView and the given start and end. The span goes
        // onto text that is already in place rather than into a new builder.
        spannable.insertAsInlinePage(
            null,
            segmentDTO,
            start,
            end,
        )
    }

    /**
     * The styles and any are ignored, so the segment gets a fresh Enhancer and no uuid.
     * SpanParserFactory.setSegmentType is the path that copies uuid and memoryTag from a
     * LinkPageInlineSpan.
     */
    override fun buildSegment(segment: SegmentEntry, any: Any?): SegmentDTO {
        val segmentDTO = SegmentDTO()
        segmentDTO.text = segment.value
        segmentDTO.enhancer = Enhancer()
        segmentDTO.type = TextType.PageUrl
        return segmentDTO
    }
}
