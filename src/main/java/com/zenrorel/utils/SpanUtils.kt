package com.zenrorel.utils

import android.text.Spannable

/**
 * Removes the spans of [type] lying within [start]..[end] of this text.
 */
fun <T> Spannable.clearSpans(start: Int, end: Int, type: Class<T>) {
    val spans = getSpans(start, end, type) ?: return
    for (span in spans) {
        removeSpan(span)
    }
}
