/*
 * Wraps PinyinUtils.toPinyin with a single-space argument and maps a null result to an empty
 * string.
 */
package com.next.space.kmm.base

import com.next.space.cflow.arch.utils.PinyinUtils

public fun getPinyin(str: String): String {
    return PinyinUtils.toPinyin(str, " ") ?: ""
}
