/*
 * Null-to-zero defaults for nullable Int, Long and Double.
 */
package com.next.space.cflow.arch.extra

fun Int?.orZero(): Int {
    return this ?: 0
}

fun Long?.orZero(): Long {
    return this ?: 0
}

fun Double?.orZero(): Double {
    return this ?: 0.0
}
