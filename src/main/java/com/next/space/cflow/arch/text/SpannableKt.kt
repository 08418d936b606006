/*
 * Helpers for building styled text: replacing the first match in a Spannable, filling a format
 * string with spanned arguments, and colouring a whole string.
 */
package com.next.space.cflow.arch.text

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

fun Spannable.replace(text: String, charSequence: CharSequence): SpannableStringBuilder {
    return SpannableStringBuilder(this).apply {
        val start = this@replace.indexOf(text)
        val end = start + text.length
        // When the text is not found, start is -1 and the copy is returned unchanged. Only the
        // first occurrence is replaced.
        if (start in 0..this@replace.length && end <= this@replace.length) {
            replace(start, end, charSequence)
        }
    }
}

/**
 * Plain string formatting would flatten spans, so each argument is first formatted in as a unique
 * text marker. Each marker is then swapped for the original CharSequence.
 */
fun Context.getStringFormatSpannedString(
    @StringRes resId: Int, vararg charSequence: CharSequence
): CharSequence {
    val timestamp = System.currentTimeMillis()
    val placeholders = ArrayList<String>(charSequence.size)
    charSequence.forEachIndexed { index, _ ->
        placeholders.add("%" + charSequence[index] + "_${index + timestamp}%")
    }
    return SpannableStringBuilder(this.getString(resId, *placeholders.toTypedArray())).apply {
        placeholders.forEachIndexed { index, s ->
            val start = this@apply.indexOf(s)
            this.replace(start, start + s.length, charSequence[index])
        }
    }
}

/**
 * The colour span covers the whole string.
 */
infix fun String.toColoredText(@ColorInt color: Int): SpannableString =
    SpannableString(this).apply {
        setSpan(
            ForegroundColorSpan(color),
            0,
            length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
