/*
 * Handles user segments. parseData shows placeholder text with a name-only UserSpan tied to the
 * TextView, plus a ClickableSpan over the same range that forwards clicks to the listener.
 * parseDataToSpannable puts an icon-and-name UserSpan over a range the caller gives. buildSegment
 * either builds a new USER segment from an entry or returns the segment held by an existing
 * UserSpan.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.SpanClickListener
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.next.space.block.model.Enhancer
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.ui.widget.spans.UserSpan

object SpanParserUser : ISpanParser {
    override fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener?
    ): SpannableStringBuilder {
        if (segmentDTO==null){
            return SpannableStringBuilder()
        }else{
            val span=UserSpan(segmentDTO,currentText,UserSpan.Style.NAME_ONLY)
            val ssb = SpannableStringBuilder(placeholder)
            // Both spans cover the whole placeholder, so the click area matches the drawn user
            // span.
            ssb.setSpan(span,0,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(object :ClickableSpan(){
                override fun onClick(view: View) {
                    // With a null listener a click does nothing. The listener receives this same
                    // UserSpan instance.
                    spanClick?.onSpanClick(view,blockId,segmentDTO,span)
                }
            },0,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ssb
        }
    }

    override fun parseDataToSpannable(
        start: Int,
        end: Int,
        spannable: SpannableStringBuilder,
        segmentDTO: SegmentDTO
    ) {
        // Unlike parseData, this passes no TextView and adds no click handling.
        spannable.setSpan(UserSpan(segmentDTO,null,UserSpan.Style.ICON_NAME),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun buildSegment(segment: SegmentEntry, o: Any?): SegmentDTO {
        // With no span object, a fresh segment uses the entry's text and an empty Enhancer.
        // Otherwise o must be a UserSpan, and the cast throws for any other type. Its own
        // segmentDTO is returned directly, so the entry's value is not used.
        if (o==null){
            val segmentDTO= SegmentDTO()
            segmentDTO.text=segment.value
            segmentDTO.enhancer= Enhancer()
            segmentDTO.type= TextType.USER
            return segmentDTO
        }else{
            return (o as UserSpan).segmentDTO
        }
    }
}
