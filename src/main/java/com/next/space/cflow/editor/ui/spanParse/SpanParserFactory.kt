/*
 * Picks a parser for each TextType and converts in both directions. The first createSpanParser
 * sends a segment to the chosen parser's parseData to get styled text. The second rebuilds a
 * SegmentDTO from an edited text run by reading its style map, and setSegmentType works out the
 * type from which span classes are present. A null or unknown type falls back to SpanParserText.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.ui.widget.spans.BlockSpan
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.editor.ui.widget.spans.EquationSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan
import com.next.space.cflow.editor.ui.widget.spans.UserSpan

object SpanParserFactory {
    /**
     * Date and DATETIME share SpanParserDate. Null, and any type not listed, resolve to
     * SpanParserText.
     */
    fun getSpanParser(type: TextType?): ISpanParser = when (type) {
        TextType.Text -> SpanParserText
        TextType.Date -> SpanParserDate
        TextType.DATETIME -> SpanParserDate
        TextType.Url -> SpanParserLink
        TextType.PageUrl -> SpanParserLinkPage
        TextType.USER -> SpanParserUser
        TextType.EQUATION -> SpanParserEquation
        TextType.MENTION_BLOCK -> SpanParserBlock
        else -> SpanParserText
    }

    fun createSpanParser(
        blockId: String,
        type: TextType?,
        resp: SegmentDTO?,
        textView: TextView,
        spanClick: SpanClickListener? = null,
    ):SpannableStringBuilder{
        // The listener, even when null, is wrapped in a SpanClickWrapper before it reaches the
        // parser.
        return getSpanParser(type).parseData(blockId, resp, textView, SpanClickWrapper(spanClick))
    }

    fun createSpanParser(
        segment:SegmentEntry
    ): SegmentDTO {
        // The text and enhancer taken from the segment here are only defaults, because
        // setSegmentType may replace the text later for date, equation and block spans.
        val segmentDTO = SegmentDTO()
        //设置文本
        segmentDTO.text = segment.value
        //解析样式
        segmentDTO.enhancer = SpanParserText.parseToEnhancer(segment.styles)
        //设置类型
        setSegmentType(segmentDTO,segment.styles)
        return segmentDTO
    }
    /**
     * Walks the style map in insertion order. Every special-span branch except CommentsSpan
     * applies only while the type is still null or Text, so the first special span found wins. For
     * example, a map holding LinkSpan then UserSpan gives type Url with that url, and the UserSpan
     * is skipped. CommentsSpan discussions are merged whatever the type is.
     */
    private fun setSegmentType(segmentDTO: SegmentDTO,style:LinkedHashMap<Class<*>, Any>) {
        // With no styles at all, the segment is plain Text.
        if (style.size <= 0) {
            segmentDTO.type = TextType.Text
            return
        }

        //设置模块类型
        for ((key, value) in style) {
            if (key == DateSpan::class.java) {
                if (segmentDTO.type == null || segmentDTO.type == TextType.Text) {
                    if (value is DateSpan) {
                        // A date segment's text is replaced by a fixed marker character. Its type
                        // comes from the span's segment and defaults to Date.
                        segmentDTO.text = "‣";
                        segmentDTO.type = value.segmentDTO.type ?: TextType.Date
                        segmentDTO.startDate = value.segmentDTO.startDate
                        segmentDTO.startTime = value.segmentDTO.startTime
                        segmentDTO.endDate = value.segmentDTO.endDate
                        segmentDTO.endTime = value.segmentDTO.endTime
                        segmentDTO.dateFormat = value.segmentDTO.dateFormat
                        segmentDTO.timeFormat = value.segmentDTO.timeFormat
                        segmentDTO.reminder = value.segmentDTO.reminder
                    }
                }
            } else if (key == LinkPageInlineSpan::class.java) {
                if (segmentDTO.type == null || segmentDTO.type == TextType.Text) {
                    if (value is LinkPageInlineSpan) {
                        segmentDTO.type = TextType.PageUrl
                        segmentDTO.uuid = value.segmentDTO.uuid
                        segmentDTO.memoryTag = value.segmentDTO.memoryTag
                    }
                }
            } else if (key == LinkSpan::class.java) {
                if (segmentDTO.type == null || segmentDTO.type == TextType.Text) {
                    if (value is LinkSpan) {
                        segmentDTO.type = TextType.Url
                        segmentDTO.url = value.segmentDTO.url
                    }
                }
            } else if (key == UserSpan::class.java) {
                if (segmentDTO.type == null || segmentDTO.type == TextType.Text) {
                    if (value is UserSpan) {
                        segmentDTO.type = TextType.USER
                        segmentDTO.uuid = value.segmentDTO.uuid
                    }
                }
            } else if (key == EquationSpan::class.java) {
                if (segmentDTO.type == null || segmentDTO.type == TextType.Text) {
                    if (value is EquationSpan) {
                        segmentDTO.text = value.segmentDTO.text
                        segmentDTO.type = TextType.EQUATION
                    }
                }
            } else if (key == CommentsSpan::class.java) {
                // Comments are collected in addition to any type. Discussions already on the
                // segment are kept, and this span's discussions are appended to them.
                if (value is CommentsSpan) {
                    val d = segmentDTO.discussions ?: mutableListOf()
                    d.addAll(
                        value.segmentDTO?.discussions ?: listOf()
                    )
                    segmentDTO.discussions = d
                }
            } else if (key == BlockSpan::class.java) {
                if (segmentDTO.type == null || segmentDTO.type==TextType.Text) {
                    if (value is BlockSpan) {
                        // The block type is copied exactly as the span has it and the text is
                        // cleared. If that type is null, a later span can still set the type, or
                        // the check below defaults it to Text.
                        segmentDTO.type = value.segmentDTO.type;
                        segmentDTO.text = "";
                        segmentDTO.uuid = value.segmentDTO.uuid;
                        segmentDTO.memoryTag = value.segmentDTO.memoryTag;
                    }
                }
            }
        }
        // This is reached when only plain style spans were present, or when nothing set a type.
        // The segment then defaults to Text.
        if (segmentDTO.type == null) {
            segmentDTO.type = TextType.Text
        }
    }
}
