/*
 * Renders rich-text segments as styled Spanned text and builds a combined before/after diff view.
 * toText flattens segments into one string: non-text segments become a placeholder, and a
 * SegmentRange records each segment's offsets so span parsers can restyle those ranges.
 * diffToString diffs the two flattened strings with diff_match_patch and builds a before text and
 * a source text, coloring insertions in the source text and striking through deletions in the
 * before text. It applies segment styles to both, then splices deleted runs and changed
 * placeholders from the before text into the source text. All colors come from skin-aware
 * delegates.
 */
package com.next.space.cflow.editor.utils

import android.project.com.editor_provider.model.toDateString
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan

import androidx.annotation.ColorInt

import com.next.space.block.common.color.mixWhite
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.editor.ui.spanParse.SpanParserFactory
import com.next.space.cflow.editor.ui.spanParse.SpanParserUser
import com.next.space.cflow.editor.ui.widget.spans.fixDateSpan
import com.next.space.cflow.editor.ui.widget.spans.RelyHostSpan
import com.next.space.cflow.resources.R

import java.util.LinkedList

import name.fraser.neil.plaintext.diff_match_patch

import skin.support.content.res.SkinCompatResources

internal object StringDiffUtils {

  @get:ColorInt
  val deleteTextColor by PropertyInSkin {
    SkinCompatResources.getColor(getDefaultSkinContext(), R.color.text_color_1).mixWhite(0.7f)
  }

  @get:ColorInt
  val backgroundColor10
    by PropertyInSkin {
      // Derived from textColor10 lightened with mixWhite(0.9f); the background behind inserted
      // text and changed placeholders.
      textColor10.mixWhite(0.9f)
    }

  @get:ColorInt
  private val textColorLink by colorInSkin(R.color.text_color_4)

  @get:ColorInt
  val textColor10 by colorInSkin(R.color.main_color_B1)

  private val dmp by lazy {
    diff_match_patch().apply {
      // A Diff_Timeout of 0 removes the time limit in diff_match_patch, so diff_main always
      // computes a full diff however long the inputs are.
      Diff_Timeout = 0f
    }
  }

  /**
   * 把某个片段转换为StringBuilder 然后找到对应的片段类型 给样式处理上
   */
  fun segmentToString(segment: List<SegmentDTO>?): Spanned {
    // With dateIsToString, dates become their string and toText rewrites those segments to Text in
    // place, so the Text parser styles them.
    val (str, stringRanges) = segment.toText(true)
    val beforeSpan = SpannableStringBuilder(str)
    stringRanges.forEach {
      SpanParserFactory.getSpanParser(it.segment.type)
        .parseDataToSpannable(it.start, it.end, beforeSpan, it.segment)
    }
    return beforeSpan.fixDateSpan()
  }

  /**
   * Text and Url segments contribute their text, other types contribute the placeholder, and with
   * dateIsToString Date/DATETIME segments contribute their date string (empty if null). Example:
   * [Text "ab", mention] gives ranges [0,2) and [2, 2 + placeholder length).
   */
  fun List<SegmentDTO>?.toText(dateIsToString: Boolean = false): Pair<String, List<SegmentRange>> {
    // Null or empty input returns an empty string and no ranges, and skips the trailing zero-width
    // space.
    if (isNullOrEmpty()) return "" to emptyList()
    val builder = StringBuilder()
    var start = 0
    val stringRanges = this.map {
      val append =
        if (it.type == TextType.Text || it.type == TextType.Url) it.text else if (dateIsToString) {
          when (it.type) {
            TextType.Date,
            TextType.DATETIME -> {
              it.toDateString() ?: ""
            }

            else -> SpanParserUser.placeholder
          }
        } else {
          SpanParserUser.placeholder
        }
      builder.append(append)
      val end = start + append.length
      // This mutates the caller's SegmentDTO: a date segment becomes Text holding the rendered
      // string, so later parsing treats it as plain text.
      if (dateIsToString && ((it.type == TextType.Date) || (it.type == TextType.DATETIME))) {
        it.type = TextType.Text
        it.text = append
      }
      val result = SegmentRange(start, end, it)
      start = end
      result
    }
    // The zero-width space is appended after non-empty text but lies outside every range.
    if (builder.isNotEmpty()) builder.append("\u200B")
    return builder.toString() to stringRanges
  }

  data class SegmentRange(
    val start: Int, val end: Int, val segment: SegmentDTO
  )

  /**
   * Offsets [start, end) of one diff chunk in the before text, the source builder's length when it
   * was recorded (insertIndex), and the chunk's operation.
   */
  data class BeforeStringRange(
    val start: Int,
    val end: Int,
    val insertIndex: Int,
    val operation: diff_match_patch.Operation
  )

  private fun diffText(text1: String, text2: String): LinkedList<diff_match_patch.Diff> {
    return dmp.diff_main(text1, text2)
  }

  private fun setStyleInSegment(
    segment: List<SegmentRange>, spannable: SpannableStringBuilder
  ) {
    segment.forEach {
      SpanParserFactory.getSpanParser(it.segment.type)
        .parseDataToSpannable(it.start, it.end, spannable, it.segment)
    }
  }

  fun diffToString(
    beforeSegments: List<SegmentDTO>?, sourceSegment: List<SegmentDTO>?
  ): Spanned {
    // No dateIsToString here, so dates stay placeholders and the segments are left unmodified.
    val (beforeText, beforeSegmentRanges) = beforeSegments.toText()
    val (sourceText, sourceSegmentRanges) = sourceSegment.toText()
    val diff = diffText(beforeText, sourceText)
    val beforeSpan = SpannableStringBuilder()
    val sourceSpanBuilder = SpannableStringBuilder()
    var startIndex = 0

    val beforeIndexList = mutableListOf<BeforeStringRange>()
    diff.forEach {
      // Diffs with a null operation are skipped entirely.
      val operation = it.operation ?: return@forEach
      // Both lengths are captured before appending, so they mark where this chunk starts in each
      // builder.
      val start = beforeSpan.length
      val sourceStart = sourceSpanBuilder.length
      when (operation) {
        diff_match_patch.Operation.INSERT -> {
          val span = SpannableString(it.text)
          span.setSpan(
            ForegroundColorSpan(textColor10), 0, it.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
          span.setSpan(
            BackgroundColorSpan(backgroundColor10),
            0,
            it.text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
          sourceSpanBuilder.append(span)
          // The early return means INSERT chunks record no BeforeStringRange; only DELETE and
          // EQUAL chunks are spliced later.
          return@forEach
        }

        diff_match_patch.Operation.DELETE -> {
          val span = SpannableString(it.text)
          span.setSpan(
            ForegroundColorSpan(deleteTextColor), 0, it.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
          span.setSpan(StrikethroughSpan(), 0, it.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          beforeSpan.append(span)

        }

        diff_match_patch.Operation.EQUAL -> {
          beforeSpan.append(it.text)
          sourceSpanBuilder.append(it.text)
        }
      }
      val end = beforeSpan.length
      // Example, ignoring the zero-width space: before "abc", source "axc" diffs as EQUAL a,
      // DELETE b, INSERT x, EQUAL c. That records (0,1,0,EQUAL), (1,2,1,DELETE) and (2,3,2,EQUAL).
      beforeIndexList.add(BeforeStringRange(start, end, sourceStart, operation))
    }
    // Each builder now holds exactly its flattened text (EQUAL+DELETE, or EQUAL+INSERT), so
    // segment offsets line up. Styles must be applied before the splice below shifts source
    // offsets.
    beforeSegmentRanges.forEach {
      SpanParserFactory.getSpanParser(it.segment.type)
        .parseDataToSpannable(it.start, it.end, beforeSpan, it.segment)
    }
    sourceSegmentRanges.forEach {
      SpanParserFactory.getSpanParser(it.segment.type)
        .parseDataToSpannable(it.start, it.end, sourceSpanBuilder, it.segment)
    }
    // startIndex counts characters already inserted into the source builder and shifts each
    // recorded insertIndex. In the example, DELETE inserts struck "b" at 1, giving "abxc" and
    // startIndex 1, so the EQUAL "c" is then checked at 2+1=3.
    beforeIndexList.forEach {
      val insertSpan = beforeSpan.subSequence(it.start, it.end)
      val insertIndex = (it.insertIndex + startIndex)
      if (it.operation == diff_match_patch.Operation.DELETE) {
        sourceSpanBuilder.insert(insertIndex, insertSpan)
        startIndex += insertSpan.length
      } else if (it.operation == diff_match_patch.Operation.EQUAL && insertSpan is Spanned) {
        val separate = SpanParserUser.placeholder[0]
        var before = 0
        // chars already inserted into the source text within this range
        var insertedCount = 0
        insertSpan.forEach { sub ->
          val after = before + 1
          if (sub == separate) {
            // insertedCount adds the struck placeholders already inserted within this chunk, since
            // each insert moves later source positions right by one.
            val sourceIndex = insertIndex + before + insertedCount
            val sourceIndexEnd = sourceIndex + 1
            val spanA = insertSpan.getSpans(before, after, RelyHostSpan::class.java)
            val spanB = sourceSpanBuilder.getSpans(sourceIndex, sourceIndexEnd, RelyHostSpan::class.java)
            // If the host segments differ, or only one side has one, the source placeholder is
            // highlighted as new and the before placeholder is inserted, struck through, in front
            // of it.
            if (spanA?.getOrNull(0)?.segment != spanB?.getOrNull(0)?.segment) {
              sourceSpanBuilder.setSpan(
                ForegroundColorSpan(textColor10),
                sourceIndex,
                sourceIndexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
              )
              sourceSpanBuilder.setSpan(
                BackgroundColorSpan(backgroundColor10),
                sourceIndex,
                sourceIndexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
              )
              val removeSpan = insertSpan.subSequence(before, after)
              // A subsequence of the before builder is normally spannable, keeping the before
              // segment's styling and only gaining a strikethrough. The fallback builds a plain
              // struck character in the delete color.
              val removeSpanned = if (removeSpan is Spannable) {
                removeSpan.also {
                  it.setSpan(StrikethroughSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
              } else {
                val span = SpannableString("$sub")
                span.setSpan(
                  ForegroundColorSpan(deleteTextColor), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                span.setSpan(
                  StrikethroughSpan(), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                span
              }
              sourceSpanBuilder.insert(
                sourceIndex,
                removeSpanned
              )
              // Both counters advance so later chunks, and later placeholders in this chunk, land
              // after the inserted character.
              startIndex++
              insertedCount++
            }
          }
          before = after
        }
      }
    }
    return sourceSpanBuilder.fixDateSpan()
  }

}
