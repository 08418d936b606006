/*
 * Builds styled text for display. getHighlightSpan colors every case-insensitive match of a
 * keyword in a string. toPageSpan wraps a block as an inline page-link span bound to a TextView.
 */
package com.next.space.cflow.editor.utils

import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.annotation.ColorInt

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan

import java.util.regex.Pattern

internal fun String.getHighlightSpan(
  @ColorInt colorHighlight: Int,
  keyWord: String
): SpannableStringBuilder {
  val spanBuilder = SpannableStringBuilder(this)
  try {
    if (keyWord.isNotEmpty()) {
      // The keyword is compiled as a regular expression, so characters such as '.' or '(' act as
      // pattern syntax; a pattern that fails to compile throws, is caught below, and the uncolored
      // builder is returned.
      var matcher = Pattern.compile(keyWord, Pattern.CASE_INSENSITIVE).matcher(this)
      while (matcher.find()) {
        spanBuilder.setSpan(
          ForegroundColorSpan(colorHighlight), matcher.start(), matcher.end(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
      }
    }
  } catch (throwable: Throwable) {
    // Any failure is only logged; the builder keeps whatever spans were set before it.
    throwable.printStackTrace()
  }
  return spanBuilder
}

fun BlockDTO.toPageSpan(
  textView: TextView, config: LinkPageInlineSpan.Config = LinkPageInlineSpan.defaultConfig
): LinkPageInlineSpan {
  return LinkPageInlineSpan(this.toInlineRefPageSegment(), textView, config)
}
