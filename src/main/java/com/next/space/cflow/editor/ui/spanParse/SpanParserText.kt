/*
 * Converts plain text segments to styled spans and back again. parseData wraps a segment's text in
 * a builder and styles its whole length through parseDataToSpannable, which reads the segment's
 * Enhancer and attaches one span for each style that is set. buildSegment works the other way: it
 * takes an entry's text and its map of span classes, turns the map into an Enhancer with
 * parseToEnhancer, and copies discussions over when the extra object is a CommentsSpan.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.graphics.Typeface
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.ForegroundSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.widget.TextView

import com.next.space.block.model.Enhancer
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.CodeLineTextSpan
import com.next.space.cflow.editor.ui.widget.spans.ItalicSpan
import com.next.space.cflow.editor.ui.widget.spans.UnderLineSpanChild

object SpanParserText : ISpanParser {
    override fun parseData(
        blockId: String,
        segmentDTO: SegmentDTO?,
        currentText: TextView,
        spanClick: SpanClickListener?
    ): SpannableStringBuilder {
        // A null segment or null or empty text returns an empty builder, so no span is ever set
        // over a zero-length range.
        if (segmentDTO != null && !TextUtils.isEmpty(segmentDTO.text)) {
            val spannableBuilder = SpannableStringBuilder(segmentDTO.text)
            // Styles cover the whole text, from 0 to its length.
            parseDataToSpannable(0, segmentDTO.text.length, spannableBuilder, segmentDTO)
            return spannableBuilder
        }
        return SpannableStringBuilder()
    }

    override fun parseDataToSpannable(
        start: Int,
        end: Int,
        spannable: SpannableStringBuilder,
        segmentDTO: SegmentDTO
    ) {
        // The Boolean flags are nullable, so they are compared to true: both null and false skip
        // the span. Every span is EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not take
        // the style. For example, with start 0 and end 5 on "Hello world", bold true and a
        // textColor set, a BoldSpan and a ForegroundSpan are attached over "Hello" only.
        val enhancer = segmentDTO.enhancer
        if (enhancer.bold == true) {
            spannable.setSpan(BoldSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Colors are set only when not null, and the color value goes into the span unchanged.
        enhancer.backgroundColor?.let {
            spannable.setSpan(BackgroundSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (enhancer.code == true) {
            spannable.setSpan(CodeLineTextSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (enhancer.italic == true) {
            spannable.setSpan(ItalicSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (enhancer.lineThrough == true) {
            spannable.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        enhancer.textColor?.let {
            spannable.setSpan(ForegroundSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (enhancer.underline == true) {
            spannable.setSpan(UnderLineSpanChild(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun buildSegment(segment: SegmentEntry, o: Any?): SegmentDTO {
        val segmentDTO = SegmentDTO()
        segmentDTO.text = segment.value
        segmentDTO.enhancer=parseToEnhancer(segment.styles)
        segmentDTO.type=TextType.Text
        // Discussions are carried over only from a CommentsSpan; any other value of o adds nothing
        // beyond the text and styles.
        if (o is CommentsSpan){
            segmentDTO.discussions=o.segmentDTO?.discussions
            // Tag the log with the caller's file and method
            val callerStack = Thread.currentThread().stackTrace[2]
            val tag = "${callerStack.fileName}-${callerStack.methodName}"
            val logMsg = "buildSegment discussions == " + segmentDTO.discussions

            enqueueLog(LogLevel.E, tag, logMsg)
        }

        return segmentDTO
    }

    /**
     * Builds an Enhancer from a map whose keys are span classes and whose values are the span
     * objects. Each known class sets one field, and unknown classes are ignored. A null or empty
     * map returns a default Enhancer. The casts assume that each value is an instance of its key's
     * class; a null value or a value of another type throws ClassCastException. Because
     * ForegroundSpan and ForegroundColorSpan both write textColor (and the two background classes
     * both write backgroundColor), when both are present the entry iterated last wins.
     */
    fun parseToEnhancer(styles: Map<Class<*>, Any?>?): Enhancer {

        val enhancer = Enhancer()
        if (!styles.isNullOrEmpty()){
            styles.entries.forEach {
                val key=it.key
                val value=it.value
                when(key){
                    BoldSpan::class.java->{
                        enhancer.bold=true
                    }
                    ItalicSpan::class.java->{
                        enhancer.italic=true
                    }
                    StyleSpan::class.java->{
                        // A StyleSpan whose style is not BOLD, ITALIC or BOLD_ITALIC leaves both
                        // flags as they were. BOLD_ITALIC sets both flags.
                        when ((value as StyleSpan).style) {
                                Typeface.BOLD -> enhancer.bold = true
                                Typeface.ITALIC -> enhancer.italic = true
                                Typeface.BOLD_ITALIC -> {
                                    enhancer.bold = true
                                    enhancer.italic = true
                                }
                            }
                    }
                    ForegroundSpan::class.java->{
                        enhancer.textColor= (value as ForegroundSpan).foregroundColor
                    }
                    ForegroundColorSpan::class.java->{
                        enhancer.textColor= (value as ForegroundColorSpan).foregroundColor
                    }
                    BackgroundSpan::class.java->{
                        enhancer.backgroundColor=(value as BackgroundSpan).backgroundColor
                    }
                    BackgroundColorSpan::class.java->{
                        enhancer.backgroundColor=(value as BackgroundColorSpan).backgroundColor
                    }
                    RelativeSizeSpan::class.java->{
                        enhancer.code=true
                    }
                    CodeLineTextSpan::class.java->{
                        enhancer.code=true
                    }
                    ItalicSpan::class.java->{
                        enhancer.italic=true
                    }
                    StrikethroughSpan::class.java->{
                        enhancer.lineThrough=true
                    }
                    UnderLineSpanChild::class.java->{
                        enhancer.underline=true
                    }
                }
            }
        }
        return enhancer
    }
}
