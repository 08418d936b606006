package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.model.toDateString
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.editor.ui.widget.spans.DateSpan

/**
 * A null receiver yields an empty builder, so callers never need a null check.
 */
fun MutableList<SegmentDTO>?.toDateSpanCharSequence(
    textView: TextView,
    displayType: DateSpan.DisplayType,
    limit: Int = Int.MAX_VALUE,
    autoFormatTime: Boolean = false,
): CharSequence {
    val builder = SpannableStringBuilder()
    // number of date spans appended so far
    var count = 0
    for (segmentDTO in this.orEmpty()) {
        // Segments with no date string are skipped and do not count toward the limit.
        if (segmentDTO.toDateString() == null) continue

        builder.append(
            DateSpan.toDateSpannableString(
                source = segmentDTO,
                tv = textView,
                displayType = displayType,
                autoFormatTime = autoFormatTime
            )
        )
        // Pre-increment means limit 2 stops right after the second date span; a limit of 0 or less
        // still appends one span.
        if (++count >= limit) break
    }

    return builder
}
