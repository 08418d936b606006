/*
 * Formats a number with the entry's pattern, falling back to toString when there is none, and
 * flags the three percent entries, including null.
 */
@file:JvmName("PropertyNumberFormatKt")

package com.next.space.cflow.table.model

fun PropertyNumberFormat.formatNumber(number: Number): String {
    return format?.format(number) ?: number.toString()
}

val PropertyNumberFormat?.isPercentFormat: Boolean
    get() {
        return this == PropertyNumberFormat.PERCENT ||
                this == PropertyNumberFormat.PERCENT_ONE_DECIMAL ||
                this == PropertyNumberFormat.TOW_DECIMAL_PERCENT
    }
