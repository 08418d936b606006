/*
 * Helpers for strings: uppercase MD5 hex, removal of U+200B zero-width spaces, and subSequence
 * that does not throw.
 */
package com.next.space.cflow.arch.utils

import android.text.SpannableStringBuilder

import java.io.IOException
import java.security.MessageDigest
import java.util.Locale

/**
 * Gives 32 uppercase hex characters from the string's UTF-8 bytes.
 */
fun String.md5(): String = MessageDigest.getInstance("MD5")
    .digest(this.toByteArray())
    .hex()
    .uppercase(Locale.ROOT)

/**
 * Two lowercase digits per byte, so -1 gives ff.
 */
@Throws(IOException::class)
fun ByteArray.hex(): String = joinToString(separator = "") {  "%02x".format(it) }

/**
 * Returns the receiver itself when it has no U+200B; otherwise returns a SpannableStringBuilder of
 * the pieces between them.
 */
fun CharSequence.removeZeroWidthChar(): CharSequence {
    var lastIndex = -1
    //去除零宽字符后的结果，未找到零宽字符时为空
    var charIndexList: SpannableStringBuilder? = null
    this.forEachIndexed { index, c ->
        if (c == '\u200B'){
            if (charIndexList == null){
                charIndexList = SpannableStringBuilder()
            }

            charIndexList?.append(
                subSequence(lastIndex + 1, index)
            )
            lastIndex = index
        }
    }
    if (lastIndex + 1 < this.length && charIndexList != null){
        charIndexList?.append(
            subSequence(lastIndex + 1, this.length)
        )
    }
    return charIndexList ?: this
}

/**
 * The inclusive range end becomes the exclusive endIndex.
 */
fun CharSequence.subSequenceSafe(range: IntRange): CharSequence {
    return subSequenceSafe(range.first, range.last + 1)
}

/**
 * Out-of-range indexes or any other Exception give an empty string.
 */
fun CharSequence.subSequenceSafe(startIndex: Int, endIndex: Int = length): CharSequence {
    return try {
        subSequence(startIndex, endIndex)
    } catch (e: Exception) {
        ""
    }
}
