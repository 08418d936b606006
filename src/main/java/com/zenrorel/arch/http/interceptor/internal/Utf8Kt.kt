@file:JvmName("Utf8Kt")

package com.zenrorel.arch.http.interceptor.internal

import okio.Buffer
import java.io.EOFException

/**
 * True when the first 64 code points of the buffer look like text (no control characters other
 * than whitespace).
 */
fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        val byteCount = size.coerceAtMost(64)
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (e: EOFException) {
        return false
    }
}
