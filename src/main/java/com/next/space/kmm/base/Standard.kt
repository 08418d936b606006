/*
 * Shared helpers for conditionally transforming a value, rounding floats to Int, JSON encoding and
 * decoding through the shared jsonKmm configuration and its serializers module, stripping quotes,
 * building decimal format patterns and forcing a web URL scheme.
 */
package com.next.space.kmm.base

import kotlinx.serialization.serializer
import kotlin.math.ceil
import kotlin.math.floor

inline fun <reified T> T.runIf(predicate: Boolean, convert: (T) -> T): T {
    return if (predicate) convert(this) else this
}

fun Float.ceilToInt(): Int {
    return ceil(this).toInt()
}

fun Float.floorToInt(): Int {
    return floor(this).toInt()
}

inline fun <reified T> T.encodeToJsonString(): String = jsonKmm.encodeToString(jsonKmm.serializersModule.serializer<T>(), this)

inline fun <reified T> String.decodeFromJsonString(): T = jsonKmm.decodeFromString(jsonKmm.serializersModule.serializer<T>(), this)

/**
 * Strips at most one quote from each end, and single and double quotes may be mixed: "'a\""
 * becomes "a". A lone "'" matches both ends and gives "", and an empty string is returned as it
 * is.
 */
fun String.unwrap(): String {
    val startsWithQuote = firstOrNull() == '\'' || firstOrNull() == '\"'
    val endsWithQuote = lastOrNull() == '\'' || lastOrNull() == '\"'
    return when {
        startsWithQuote && endsWithQuote -> if (length < 2) "" else substring(1, length - 1)
        startsWithQuote && !endsWithQuote -> substring(1, length)
        !startsWithQuote && endsWithQuote -> substring(0, length - 1)
        else -> this
    }
}

fun Number.formatDecimal(decimal: Int,truncateEndZero:Boolean=true): String {
    // A decimal count below 1 skips the pattern and truncates toward zero, so 2.7 gives "2".
    if (decimal <1) return this.toInt().toString()
    // For decimal 2 the pattern is "0.##" when truncating trailing zeros and "0.00" otherwise.
    return format("0." + (if(truncateEndZero) "#" else "0").repeat(decimal))
}

fun String.fixWebUrl(): String{
    return when{
        this.startsWith("http://") -> this
        this.startsWith("https://") -> this
        else -> "https://$this"
    }
}
