/*
 * Converts integers to and from list labels: bijective base-26 letters (1 = a, 26 = z, 27 = aa)
 * and lowercase Roman numerals.
 */
package com.next.space.cflow.editor.utils

import java.util.Locale
import java.util.TreeMap

//--------------------------int to letters---------------------

fun Int.toLetters(): String {
    // Zero and negatives have no letter form, which also ends the recursion; e.g. 28 takes 27 % 26
    // for 'b' and recurses on 27 / 26 = 1 for 'a', giving "ab".
    if (this <= 0) {
        return ""
    }
    // a-z 对应 1-26
    val character = ((this - 1) % 26 + 'a'.code).toChar()
    // 递归除以 26
    return ((this - 1) / 26).toLetters() + character
}
/**
 * Inverse of toLetters, read right to left: "ab" becomes 1 * 26 + 2 = 28.
 */
fun String.letterToInt(): Int {
    // 统一小写处理
    val lower = this.lowercase(Locale.ROOT)
    if (lower.isEmpty()) {
        return 0
    }

    // 计算最后一个字符的值 ('a' = 1, 'b' = 2, ..., 'z' = 26)
    val lastCharValue = (lower[lower.length - 1] - 'a' + 1)

    // 递归处理前面的字符
    val prefix = lower.substring(0, lower.length - 1)

    // 计算结果：前面的值 * 26 + 最后一位的值
    return prefix.letterToInt() * 26 + lastCharValue
}

private val romanMap = TreeMap<Int, String>().apply {
    put(1000, "m")
    put(900, "cm")
    put(500, "d")
    put(400, "cd")
    put(100, "c")
    put(90, "xc")
    put(50, "l")
    put(40, "xl")
    put(10, "x")
    put(9, "ix")
    put(5, "v")
    put(4, "iv")
    put(1, "i")
}

fun Int.toRoman(): String? {
    // floorKey picks the largest symbol value not above the number; below 1 there is none, so 0
    // and negatives give null.
    val l = romanMap.floorKey(this) ?: return null
    return if (this == l) {
        romanMap[this]
    } else {
        // Greedy step, e.g. 14: "x", then 4.toRoman() gives "iv", so "xiv".
        romanMap[l] + (this - l).toRoman()
    }
}

fun String.romanToInt(): Int {
    var num: Int = 0

    var char = this.lowercase(Locale.ROOT)
    val decimal: IntArray = intArrayOf(1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1)
    val roman: Array<String?> = arrayOf<String?>("m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i")
    for (i in decimal.indices) {
        // Symbols are only taken off the front, in descending order, so "xiv" reads x (10) then iv
        // (4) = 14; once the front matches no symbol, the rest adds nothing.
        while (char.indexOf(roman[i]!!) == 0) {
            num += decimal[i]
            char = char.substring(roman[i]!!.length)
        }
    }
    return num
}
