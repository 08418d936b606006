/*
 * Integer helpers: Euclid's gcd, lcm derived from it, and ordering a start/end pair.
 */
@file:JvmName("MathKt")

package com.next.space.cflow.arch.utils

/**
 * greatest common divisor
 * 最大公因数
 */
fun gcd(inM: Int, inN: Int): Int {
    var t: Int
    var m = inM
    var n = inN
    // For gcd(12, 18), the pair goes (18, 12), then (12, 6), then (6, 0), so the result is 6.
    while (n > 0) {
        t = m % n
        m = n
        n = t
    }

    return m
}

/**
 * least common multiple
 * 最小公倍数
 */
fun lcm(m: Int, n: Int): Int {
    return m * n / gcd(m, n)
}


/**
 * Any negative input yields (0, 0), and (5, 2) becomes (2, 5).
 */
fun checkedStart2End(start: Int, end: Int): Pair<Int, Int> {
    if (start < 0 || end < 0) {
        return 0 to 0
    }

    if (start > end) {
        return end to start
    }

    return start to end
}
