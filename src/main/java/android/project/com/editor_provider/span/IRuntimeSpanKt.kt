/*
 * Builds a substring of a character sequence with every stretch covered by an IContentNoCopySpan
 * cut out, and shifts the requested bounds to match. Plain sequences, and Spanned text without
 * such spans, fall back to an ordinary subSequence.
 */
@file:JvmName("IRuntimeSpanKt")

package android.project.com.editor_provider.span

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * @return 会移除 [IContentNoCopySpan] 所覆盖内容后的子串
 */
fun CharSequence.subSequenceWithoutNoCopy(start: Int = 0, end: Int = length): CharSequence {
    if (end <= start) {
        return ""
    }
    if (this is Spanned) {
        // Spans are read across the whole text, not just start..end, because hidden text before
        // start still shifts both bounds.
        val spans = getSpans(0, length, IContentNoCopySpan::class.java).sortedBy { getSpanStart(it) }
        //如果说不存在这类 移除类型。就不需要截取。也不需要移除内容
        if (spans.isNotEmpty()) {
            var modifyEnd = end
            var modifyStart = start

            var executeCount = 0
            var coveredEnd = 0
            var result = SpannableStringBuilder(this)
            spans.forEach { span ->
                val newSpanStartIndex = maxOf(getSpanStart(span), coveredEnd)
                val newSpanEndIndex = maxOf(getSpanEnd(span), newSpanStartIndex)
                coveredEnd = newSpanEndIndex
                //向后移动
                if (newSpanStartIndex <= start && start <= newSpanEndIndex) {
                    modifyStart -= (start - newSpanStartIndex)
                } else if (start > newSpanEndIndex) {
                    modifyStart -= (newSpanEndIndex - newSpanStartIndex)
                }

                //向前移动
                if (newSpanStartIndex <= end && end <= newSpanEndIndex) {
                    modifyEnd -= (end - newSpanStartIndex)
                } else if (end > newSpanEndIndex) {
                    modifyEnd -= (newSpanEndIndex - newSpanStartIndex)
                }

                // executeCount is the length already deleted, so original indices are moved left
                // by it.
                result = result.delete(
                    newSpanStartIndex - executeCount,
                    newSpanEndIndex - executeCount
                )
                // Spans are sorted by start and clipped to the uncovered part, so they do not overlap.
                executeCount += newSpanEndIndex - newSpanStartIndex
            }

            // Example: "abcdef" with a span on 1..3, start 0, end 5: the text becomes "adef", end
            // drops to 3, and the result is "ade".
            return result.subSequence(modifyStart, modifyEnd)

        } else {
            return this.subSequence(start, end)
        }
    } else {
        return this.subSequence(start, end)
    }
}
