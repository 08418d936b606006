package com.next.space.cflow.editor.ui.widget.spans

import android.text.Editable

// Replaces single-character date placeholders with rendered date text, last first so earlier offsets stay valid.
fun <T : Editable> T.fixDateSpan(): T {
    // Ranges are taken before any replace, and replacing from the end keeps the offsets of earlier
    // spans valid.
    getSpans(0, length, DateSpan::class.java).asSequence()
        .map { span ->
            span to (getSpanStart(span)..getSpanEnd(span))
        }.sortedByDescending { (_, range) ->
            range.first
        }.forEach { (span, range) ->
            // range runs to the span's end, so the placeholder is range.first until range.last.
            if (substring(range.first, range.last) == "‣")
                replace(
                    range.first,
                    range.last,
                    DateSpan.toDateSpannableString(null, span.segmentDTO)
                )
        }

    return this
}
