package com.next.space.kmm.base

/**
 * Plain substring match is tried first; the pinyin initial-letter match runs only when that fails
 * and it is enabled.
 */
fun String.search(sub: String,ignoreCase:Boolean=true,enableChinesePinyinFirstLetterSearch:Boolean = true): Boolean =
    if (this.contains(sub, ignoreCase)) true
    else enableChinesePinyinFirstLetterSearch && searchWithPinyinFirstLetters(this, sub)
