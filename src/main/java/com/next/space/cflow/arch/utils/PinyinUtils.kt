/*
 * Converts text to pinyin with the Pinyin library, which is initialised once with a default config
 * on first use.
 */
package com.next.space.cflow.arch.utils

import com.github.promeg.pinyinhelper.Pinyin

object PinyinUtils {
    init {
        val config = Pinyin.newConfig()
        Pinyin.init(config)
    }
    /**
     * Any Throwable from the library is printed and turned into null.
     */
    fun toPinyin(str: String, separator: String): String? {
        return try {
            return Pinyin.toPinyin(str, separator)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
