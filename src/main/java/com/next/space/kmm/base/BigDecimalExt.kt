/*
 * Provides BigDecimal conversion, zero-based summing of sequences and iterables, and Number
 * formatting with DecimalFormat objects cached per pattern.
 */
package com.next.space.kmm.base

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Parsing the string form keeps a Double like 0.1 as 0.1, not its binary expansion.
 */
fun Number.toBigDecimal(): BigDecimal = this.toString().toBigDecimal()

fun Sequence<BigDecimal>.sum(): BigDecimal {
    var sum = 0.toBigDecimal()
    forEach { sum = sum.add(it) }
    return sum
}

fun Iterable<BigDecimal>.sum(): BigDecimal {
    var sum = 0.toBigDecimal()
    forEach { sum = sum.add(it) }
    return sum
}

private val formatterMap = mutableMapOf<String, DecimalFormat>()

fun Number.format(format: String): String {
    return formatterMap.getOrElse(format) {
        DecimalFormat(format).also { f -> formatterMap[format] = f }
    }.format(this)
}
