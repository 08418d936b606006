package com.next.space.kmm.base

/**
 * Plain substring match is tried first; the pinyin initial-letter match runs only when that fails
 * and it is enabled.
 */
fun String.search(sub: String,ignoreCase:Boolean=true,enableChinesePinyinFirstLetterSearch:Boolean = true): Boolean =
    if (this.contains(sub, ignoreCase)) true
    else enableChinesePinyinFirstLetterSearch && searchWithPinyinFirstLetters(this, sub)

/**
 * Whether sub is found in the pinyin initials of text, one letter per character ("中文ab" gives
 * "ZWab"); characters that are not Chinese stand for themselves. Case is ignored.
 */
fun searchWithPinyinFirstLetters(text: String, sub: String): Boolean {
    val firstLetters = getPinyin(text).split(" ")
        .filter { it.isNotEmpty() }
        .joinToString("") { it.first().toString() }
    return firstLetters.contains(sub, ignoreCase = true)
}
