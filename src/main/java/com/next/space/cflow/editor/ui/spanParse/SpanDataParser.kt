/*
 * Converts between server segment lists and editor Spannable text in both directions.
 * parseFromService appends the text SpanParserFactory builds for each segment, then lays
 * CommentsSpans over segments with unresolved discussions. parseToServiceData cuts the text at
 * span boundaries, gathers each piece's styles, joins neighbouring pieces that isEquals judges
 * alike, and has SpanParserFactory build one SegmentDTO per piece. Runtime spans never reach the
 * result.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.graphics.Typeface
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.ForegroundSpan
import android.project.com.editor_provider.span.IRuntimeContentSpan
import android.project.com.editor_provider.span.IRuntimeSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import android.widget.TextView

import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.editor.ui.widget.spans.BlockSpan
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.editor.ui.widget.spans.ItalicSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.UserSpan
import com.next.space.cflow.editor.ui.widget.text.UnsplittableSpan
import com.zenrorel.arch.json.datastructure.ListOrEmpty

class SpanDataParser {
    companion object {
        /**
         * 解析成为可渲染的带有 span 信息的 [SpannableStringBuilder]
         */
        fun parseFromService(
            blockId: String?,
            data: List<SegmentDTO>?,
            textView: TextView,
            spanClick: SpanClickListener? = null,
        ): SpannableStringBuilder {

            val spannableContent = SpannableStringBuilder()
            // Null or empty data returns an empty builder, so callers always get a non-null
            // result.
            if (data.isNullOrEmpty()) {
                return spannableContent
            }
            // Each entry holds a segment's character range and its index in data; comment spans
            // are set only after all text is appended, because the next segment's discussions
            // decide the flag.
            val commendsRanges = mutableListOf<RangeIndex>()
            data.forEachIndexed { index, segmentDTO ->
                val startIndex = spannableContent.length
                spannableContent.append(
                    SpanParserFactory.createSpanParser(
                        blockId.orEmpty(),
                        segmentDTO.type,
                        segmentDTO,
                        textView,
                        spanClick
                    )
                )
                val endIndex = spannableContent.length
                if (!segmentDTO.discussions.isNullOrEmpty()) {
                    commendsRanges.add(RangeIndex(startIndex, endIndex, index))
                }
            }
            commendsRanges.forEach {
                val segmentDTO = data[it.index]
                // The neighbour is looked up by position in data; for the last segment getOrNull
                // returns null and the flag stays exclusive.
                val nextSegmentDTO = data.getOrNull(it.index + 1)

                /**
                 * 如果下一个片段与自己有相同的 discussion，则 span 向后包含
                 */
                val flag = if (nextSegmentDTO != null && !nextSegmentDTO.discussions.isNullOrEmpty()) {
                    val item = segmentDTO.discussions?.find {
                        nextSegmentDTO.discussions?.contains(it) ?: false
                    }
                    if (item != null)
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    else
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                } else {
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                }
                // A segment with a null or empty _notResolvedDiscussions list gets no CommentsSpan
                // even though its range was recorded.
                if ((segmentDTO._notResolvedDiscussions?.size ?: 0) > 0) {
                    spannableContent.setSpan(
                        CommentsSpan(blockId, segmentDTO, spanClick),
                        it.start, it.end,
                        flag
                    )
                }
            }
            return spannableContent
        }

        /**
         * 提供被渲染的富文本，创建对应的 service 同步数据结构
         */
        fun parseToServiceData(inputText: Spanned): List<SegmentDTO> {
            // Cut positions; the set drops duplicates, and 0 and the length keep the whole text
            // covered. Example: length 10 with bold at 2..5 gives cuts 0, 2, 5, 10 and pieces
            // 0..2, 2..5, 5..10.
            val result = mutableSetOf<Int>()
            result.add(0)
            result.add(inputText.length)

            // Each UnsplittableSpan adds its two ends as cuts and yields an inclusive range used
            // below to keep other spans from cutting inside it.
            val unsplittableSpanList = inputText.getSpans(
                0,
                inputText.length,
                UnsplittableSpan::class.java
            ).mapIndexed { _, unsplittableSpan ->
                inputText.getSpanStart(unsplittableSpan) to inputText.getSpanEnd(unsplittableSpan)
            }.map {
                result.add(it.first)
                result.add(it.second)
                it.first..it.second
            }

            inputText.getSpans(
                0,
                inputText.length,
                CharacterStyle::class.java
            ).filter {
                // A style span lying wholly inside an unsplittable range adds no cuts; one that
                // only partly overlaps still does.
                !unsplittableSpanList.any { range ->
                    inputText.getSpanStart(it) in range && inputText.getSpanEnd(it) in range
                }
            }.forEachIndexed { _, spannable ->
                result.add(inputText.getSpanStart(spannable))
                result.add(inputText.getSpanEnd(spannable))
            }

            val startEndIndexList = result.toMutableList()
            startEndIndexList.sort()

            var segmentEntryList = mutableListOf<SegmentEntry>()
            for (startEndIndex in 0 until startEndIndexList.size - 1) {
                val startIndex = startEndIndexList[startEndIndex]
                val endIndex = startEndIndexList[startEndIndex + 1]
                // After sorting, endIndex is never below startIndex, so this only skips a piece
                // that starts at a negative cut.
                if (!(startIndex >= 0 && endIndex >= startIndex)) {
                    continue
                }
                val text = inputText.toString().substring(startIndex, endIndex)
                val styleArray = inputText.getSpans(startIndex, endIndex, CharacterStyle::class.java)
                val unsplittableSpanArray =
                    inputText.getSpans(startIndex, endIndex, UnsplittableSpan::class.java)
                
                // When an unsplittable span overlaps the piece, the piece becomes one entry keyed
                // by that span's class and every other style on it is ignored.
                val unsplittableSpan = unsplittableSpanArray?.firstOrNull()
                if (unsplittableSpan != null) {
                    segmentEntryList.add(
                        SegmentEntry(
                            text, linkedMapOf<Class<*>, Any>(unsplittableSpan::class.java to unsplittableSpan)
                        )
                    )
                    continue
                }

                // A piece touched by an IRuntimeContentSpan is left out entirely, text included.
                if (isContainRuntime(styleArray)) {
                    continue
                }
                
                // Keyed by class, so a piece keeps at most one span per class; a later span of the
                // same class replaces an earlier one, except that CommentsSpans are merged.
                val styles = linkedMapOf<Class<*>, Any>()
                styleArray.forEach {
                    when (it) {
                        is IRuntimeSpan -> {
                            // 运行时 span 不参与序列化
                        }
                        is StyleSpan -> {
                            // BOLD and ITALIC are stored under the BoldSpan and ItalicSpan keys;
                            // BOLD_ITALIC and other styles stay under the StyleSpan class.
                            when (it.style) {
                                Typeface.BOLD -> {
                                    styles[BoldSpan::class.java] = it
                                }
                                Typeface.ITALIC -> {
                                    styles[ItalicSpan::class.java] = it
                                }
                                
                                else -> {
                                    styles[it::class.java] = it
                                }
                            }
                        }
                        is CommentsSpan -> {
                            // A CommentsSpan whose segment carries NoCopySpan::class as memoryTag
                            // is not carried into the output.
                            if (it.segmentDTO?.memoryTag == NoCopySpan::class) {
                                return@forEach
                            }
                            // A new span on a copy of the segment with its own discussion list, so
                            // merging discussions below leaves the source span untouched.
                            val newComments = CommentsSpan(
                                it.blockId,
                                it.segmentDTO?.copy(discussions = it.segmentDTO?.discussions?.toMutableList()),
                                null
                            )
                            // Only a CommentsSpan with discussions is stored; discussions of one
                            // already stored for this piece go to the front of the copy, so spans
                            // holding [a] then [b] give one span with [a, b].
                            if (it.segmentDTO?.discussions?.isNotEmpty() == true) {
                                (styles[CommentsSpan::class.java] as? CommentsSpan)?.segmentDTO?.discussions?.let {
                                    newComments.segmentDTO?.discussions?.addAll(
                                        index = 0,
                                        elements = it
                                    )
                                }
                                styles[it::class.java] = newComments
                            }
                            
                        }
                        else -> {
                            styles[it::class.java] = it
                        }
                    }
                }
                
                segmentEntryList.add(SegmentEntry(text, styles))
                
            }
            // Neighbouring entries with equal styles are joined by appending text to the earlier
            // entry in place; bold "ab" followed by bold "cd" becomes one bold "abcd".
            segmentEntryList = segmentEntryList.fold(mutableListOf<SegmentEntry>()) { acc, next ->
                if (acc.isEmpty()) {
                    acc.add(next)
                } else {
                    val prev = acc.last()
                    if (isEquals(next.styles, prev.styles)) {
                        prev.value = prev.value + next.value
                    } else {
                        acc.add(next)
                    }
                }
                acc
            }

            val segment = ListOrEmpty<SegmentDTO>()
            segmentEntryList.forEach {
                segment.add(SpanParserFactory.createSpanParser(it))
            }
            // Empty text, or text made only of dropped pieces, still yields one default
            // SegmentDTO, so the list is never empty.
            if (segment.isEmpty()) {
                segment.add(SegmentDTO())
            }
            return segment
        }

        //比较两个 spans 是否相同
        private fun isEquals(
            one: LinkedHashMap<Class<*>, Any>?,
            two: LinkedHashMap<Class<*>, Any>?
        ): Boolean {
            if (one == null && two == null) {
                return true
            }
            if (one == null || two == null) {
                return false
            }
            // With equal sizes, finding every key of one in two means both hold the same key set.
            if (one.size != two.size) {
                return false
            }

            one.forEach {
                if (two[it.key] == null) {
                    return false
                }
                // Colour spans match by colour value, not by object, so two separately created
                // spans of one colour still merge.
                if (it.key == BackgroundSpan::class.java) {
                    if ((two[it.key] as BackgroundSpan).backgroundColor != (it.value as BackgroundSpan).backgroundColor) {
                        return false
                    }
                }

                if (it.key == ForegroundSpan::class.java) {
                    if ((two[it.key] as ForegroundSpan).foregroundColor != (it.value as ForegroundSpan).foregroundColor) {
                        return false
                    }
                }
                // Comment spans match when their discussion lists are equal.
                if (it.key == CommentsSpan::class.java) {
                    if ((two[it.key] as CommentsSpan).segmentDTO?.discussions != (it.value as CommentsSpan).segmentDTO?.discussions) {
                        return false
                    }
                }

                // Any DateSpan, LinkPageInlineSpan or UserSpan makes the pieces unequal, so each
                // such span stays its own segment.
                if (it.key == DateSpan::class.java) {
                    return false
                }

                if (it.key == LinkPageInlineSpan::class.java) {
                    return false
                }

                if (it.key == UserSpan::class.java) {
                    return false
                }

                // A BlockSpan must be equal in both pieces; keys with no rule here, such as bold
                // or italic, match by presence alone.
                if (it.key == BlockSpan::class.java) {
                    if (two[it.key] != it.value) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * 是否包含不需要序列化和反序列化的 span
         */
        private fun isContainRuntime(
            styleArray: Array<CharacterStyle>
        ): Boolean {
            // Returns true at the first IRuntimeContentSpan; an empty array gives false.
            styleArray.forEach {
                when (it) {
                    is IRuntimeContentSpan -> {
                        return true
                    }
                }
            }
            return false
        }
    }
}
