/*
 * Handles date segments for the two-way span parsing and adds a helper that renders a list of date
 * segments. parseData builds the date text through DateSpan and makes it clickable, buildSegment
 * returns the segment held by a DateSpan or builds a Date segment from text, and
 * parseDataToSpannable marks a range of an existing builder.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.SpanClickListener
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.next.space.block.model.Enhancer
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.resources.R

import skin.support.content.res.SkinCompatResources
import android.project.com.editor_provider.model.toDateString

object SpanParserDate : ISpanParser {

    override fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener?
    ): SpannableStringBuilder {
        // A null segment gives empty text with no click span.
        if (segmentDTO == null) {
            return SpannableStringBuilder()
        }
        return DateSpan
            .toDateSpannableString(currentText, segmentDTO)
            .apply {
                // The click span covers the whole date text and passes itself as the display style
                // to spanClick; with a null spanClick a click does nothing.
                setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            spanClick?.onSpanClick(widget, blockId, segmentDTO, this)
                        }

                        // Left empty so ClickableSpan's default link colour and underline are not
                        // applied to the date text.
                        override fun updateDrawState(ds: TextPaint) {
                        }
                    },
                    0, this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
    }

    override fun buildSegment(segment: SegmentEntry, span: Any?): SegmentDTO {
        // A non-null span is cast to DateSpan and its segment reused.
        return span?.run {
            (this as DateSpan).segmentDTO
        } ?: SegmentDTO().apply {
            text = segment.value
            enhancer = Enhancer()
            type = TextType.Date
        }
    }

    override fun parseDataToSpannable(
        start: Int,
        end: Int,
        spannable: SpannableStringBuilder,
        segmentDTO: SegmentDTO
    ) {
        // A one-character range such as 4..5 gets a DateSpan; any longer or empty range is only
        // coloured with text_color_5.
        if (end - start == 1) {
            spannable.setSpan(
                DateSpan(segmentDTO), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannable.setSpan(
                ForegroundColorSpan(
                    SkinCompatResources.getColor(
                        getDefaultSkinContext(),
                        R.color.text_color_5
                    )
                ),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}

fun MutableList<SegmentDTO>?.toDateSpanCharSequence(
    textView: TextView,
    displayType: DateSpan.DisplayType,
    limit: Int = Int.MAX_VALUE,
    autoFormatTime: Boolean = false,
): CharSequence {
    val builder = SpannableStringBuilder()
    // number of date spans appended so far
    var count = 0
    // A null list gives an empty result.
    for (segmentDTO in this.orEmpty()) {
        // Segments without a date string are skipped and do not count toward limit.
        if (segmentDTO.toDateString() == null) continue

        builder.append(
            DateSpan.toDateSpannableString(
                segmentDTO = segmentDTO,
                textView = textView,
                displayType = displayType,
                autoFormatTime = autoFormatTime
            )
        )
        // The check follows the append, so with limit 2 and three dated segments two are appended,
        // and a limit of 0 or less still appends one.
        if (++count >= limit) break
    }

    return builder
}
