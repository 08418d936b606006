/*
 * Input filter that lowercases typed or pasted text in place. filter scans the incoming range by
 * code point and, at the first uppercase one, lowercases the whole range through ICU CaseMap. On
 * API Q and above the result is returned as a String or a SpannableString. Otherwise, or when
 * nothing changes, the filter returns null, so the input is kept as typed. When the source carries
 * spans, they are carried over to the lowercased text.
 */
package com.next.space.cflow.arch.text

import android.icu.text.CaseMap
import android.icu.text.Edits
import android.os.Build
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.Locale

/**
 * Input filter that turns all upper case letters into lower case.
 */
class AllLowercaseFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // View of only the start..end range, so indices below run from 0 to count.
        val src = CharSequenceWrapper(source, start, end)
        val count = end - start
        var i = 0
        // Steps by whole code points so that surrogate pairs are tested as one character.
        while (i < count) {
            val cp = Character.codePointAt(src, i)
            if (Character.isUpperCase(cp)) {
                val hasSpan = source is Spanned
                val filtered: CharSequence =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        toLowerCase(null, src, hasSpan)
                    } else {
                        // Below API Q the input is accepted unchanged.
                        return null
                    }
                // toLowerCase hands back the very same object when ICU reports no edits, so
                // identity means nothing to replace.
                if (filtered === src) {
                    return null
                }
                return if (hasSpan) SpannableString(filtered) else filtered.toString()
            }
            i += Character.charCount(cp)
        }
        return null
    }

    /**
     * Presents a slice of another sequence without copying it; every index is shifted by mStart
     * into the source and, for span positions, shifted back again.
     */
    inner class CharSequenceWrapper(
        private val mSource: CharSequence,
        private val mStart: Int,
        private val mEnd: Int
    ) : CharSequence, Spanned {
        private val mLength = mEnd - mStart

        override val length: Int
            get() = mLength

        override fun get(index: Int): Char {
            if (index < 0 || index >= mLength) {
                throw IndexOutOfBoundsException()
            }
            return mSource[mStart + index]
        }

        override fun subSequence(start: Int, end: Int): CharSequence {
            if (start < 0 || end < 0 || end > mLength || start > end) {
                throw IndexOutOfBoundsException()
            }
            // Indices are relative to this wrapper, so both ends are offset by mStart into the
            // source.
            return CharSequenceWrapper(mSource, start + mStart, mStart + end)
        }

        override fun toString(): String {
            return mSource.subSequence(mStart, mEnd).toString()
        }

        override fun <T> getSpans(start: Int, end: Int, type: Class<T>): Array<T> {
            return (mSource as Spanned).getSpans(start + mStart, mStart + end, type)
        }

        override fun getSpanStart(tag: Any): Int {
            // Gives a negative result for a span that begins before the slice.
            return (mSource as Spanned).getSpanStart(tag) - mStart
        }

        override fun getSpanEnd(tag: Any): Int {
            return (mSource as Spanned).getSpanEnd(tag) - mStart
        }

        override fun getSpanFlags(tag: Any): Int {
            return (mSource as Spanned).getSpanFlags(tag)
        }

        override fun nextSpanTransition(start: Int, limit: Int, type: Class<*>?): Int {
            return (mSource as Spanned).nextSpanTransition(
                start + mStart,
                mStart + limit, type
            ) - mStart
        }
    }

    /**
     * Returns a copy of `source` converted to lowercase, keeping its spans when `copySpans` is set.
     *
     * @return A converted string, or the original string if no conversion was needed.
     */
    fun toLowerCase(locale: Locale?, source: CharSequence, copySpans: Boolean): CharSequence {
        // Collects every change CaseMap makes, which is what allows span positions to be remapped
        // afterwards.
        val edits = Edits()
        if (!copySpans) {
            val builder = CaseMap.toLower().apply(locale, source, StringBuilder(), edits)
            return if (edits.hasChanges()) builder else source
        } else {
            val builder = CaseMap.toLower().apply(locale, source, SpannableStringBuilder(), edits)
            return if (edits.hasChanges()) {
                // The fine iterator splits changes into their smallest units, so each span
                // boundary lands on an exact edit.
                val iterator = edits.fineIterator
                val length = source.length
                val sourceSpanned = source as Spanned
                val spans = sourceSpanned.getSpans(0, length, Any::class.java)
                for (span in spans) {
                    val spanStart = sourceSpanned.getSpanStart(span)
                    val spanEnd = sourceSpanned.getSpanEnd(span)
                    val flags = sourceSpanned.getSpanFlags(span)

                    // A boundary at the very end of the source maps straight to the end of the
                    // output rather than being looked up.
                    val destStart = if (spanStart == length) builder.length else toLowerMapToDest(iterator, spanStart)
                    val destEnd = if (spanEnd == length) builder.length else toLowerMapToDest(iterator, spanEnd)

                    builder.setSpan(span, destStart, destEnd, flags)
                }
                builder
            } else {
                source
            }
        }
    }

    /**
     * Finds the edit that holds srcIndex. If the edit starts there, its destination start is used.
     * Inside a changed edit, the index moves to the end of the replacement text. Inside an
     * unchanged run, it keeps its offset: a run from source 3 at destination 4 maps 5 to 6.
     */
    private fun toLowerMapToDest(iterator: Edits.Iterator, srcIndex: Int): Int {
        iterator.findSourceIndex(srcIndex)
        if (srcIndex == iterator.sourceIndex()) {
            return iterator.destinationIndex()
        } else if (iterator.hasChange()) {
            return iterator.destinationIndex() + iterator.newLength()
        } else {
            return iterator.destinationIndex() + (srcIndex - iterator.sourceIndex())
        }
    }
}
