/*
 * Reads and strips character styling on editor text. getBaseSpan reports the text colour,
 * background colour and strikethrough found over a range, with colours mapped through
 * BaseColorList. removeStyleSpans clears formatting spans from a whole Editable but keeps those
 * that also carry runtime content.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.project.com.editor_provider.span.IRuntimeContentSpan
import android.text.Editable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import com.next.space.block.common.color.BaseColorList

/**
 * 工具类
 */
object SpansUtils {

    fun getBaseSpan(text: CharSequence?, start: Int, end: Int): Triple<Int?, Int?, Boolean> {
        // Text that is not Spanned has no styling, so the result is two nulls and false.
        if (text !is Spanned) return Triple(null, null, false)
        val spans = text.getSpans(start, end, CharacterStyle::class.java)
        var textColor: Int? = null
        var bgColor: Int? = null
        var isStrike = false
        // When several spans of one kind overlap the range, the last one in getSpans order wins.
        for (span in spans) {
            when (span) {
                is ForegroundColorSpan -> textColor =
                    BaseColorList.getTextColor(span.foregroundColor)

                is BackgroundColorSpan -> bgColor =
                    BaseColorList.getBackgroundColor(span.backgroundColor)

                is StrikethroughSpan -> isStrike = true
            }
        }
        return Triple(textColor, bgColor, isStrike)
    }

    fun removeStyleSpans(editable: Editable) {
        // getSpans returns its own array, so removing spans inside the loop does not disturb the
        // iteration.
        val spans = editable.getSpans(0, editable.length, CharacterStyle::class.java)
        for (span in spans) {
            when (span) {
                is BoldSpan,
                is ItalicSpan,
                is UnderlineSpan,
                is StrikethroughSpan,
                is ForegroundColorSpan,
                is BackgroundColorSpan,
                is CodeLineTextSpan,
                    -> {
                    // Style spans that also implement IRuntimeContentSpan stay, and the loop moves
                    // on to the next span.
                    if (span is IRuntimeContentSpan) {
                        //maybe can be contains more style span，so there need remove next style
                        continue
                    }
                    editable.removeSpan(span)
                }

                else -> continue
            }

        }
    }
}
