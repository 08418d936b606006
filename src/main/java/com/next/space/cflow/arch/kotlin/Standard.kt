/*
 * Conditional self-transform helper and Float-to-Int rounding helpers.
 */
package com.next.space.cflow.arch.kotlin

inline fun <T> T.runIf(predicate: Boolean, convert: (T) -> T): T {
    return if (predicate) {
        convert(this)
    } else {
        this
    }
}

fun Float.ceilToInt(): Int {
    // For example, 2.1f gives 3 and -2.1f gives -2.
    return kotlin.math.ceil(this).toInt()
}

fun Float.floorToInt(): Int {
    return kotlin.math.floor(this).toInt()
}
