package com.zenrorel.utils

import android.text.Spannable

/**
 * Removes the spans of [type] lying within [start]..[end] of [spannable].
 */
fun <T> clearSpans(spannable: Spannable?, start: Int, end: Int, type: Class<T>) {
    if (spannable == null) return
    val spans = spannable.getSpans(start, end, type) ?: return
    for (span in spans) {
        spannable.removeSpan(span)
    }
}

/**
 * Removes the spans of [type] lying within [start]..[end] of this text.
 */
@JvmName("clearSpansOf")
fun <T> Spannable.clearSpans(start: Int, end: Int, type: Class<T>) {
    clearSpans(this, start, end, type)
}
