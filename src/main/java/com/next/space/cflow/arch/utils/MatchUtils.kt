package com.next.space.cflow.arch.utils

object MatchUtils {
    // 正则表达式用于检查关键字是否是纯字母
    private val pinyinPattern = "[a-zA-Z]+".toRegex()

    /**
     * 检查给定的关键字是否完全由字母组成
     * @param keyword 要检查的关键字
     * @return 如果 keyword 完全由字母组成则返回 true, 否则返回 false
     */
    fun isPinyin(keyword: String?): Boolean {
        return keyword?.matches(pinyinPattern) ?: false
    }

    /**
     * 判断是否与给定的关键字匹配
     * @param keyword 要匹配的关键字
     * @param target 需要匹配的字符串
     * @param pinyin 直接匹配失败时是否再按拼音匹配，默认为 false
     * @return 如果匹配则返回 true
     */
    fun matchKeyword(keyword: String?, target: String?, pinyin: Boolean = false): Boolean {
        // A null keyword matches everything; a null target then matches nothing.
        if (keyword == null) {
            return true
        }

        if (target == null) {
            return false
        }

        // The direct match is case-sensitive; only the pinyin match lowercases both sides.
        if (target.indexOf(keyword) >= 0) {
            return true
        }

        return pinyin && matchPinyin(keyword, target)
    }

    fun matchPinyin(keyword: String?, target: String?): Boolean {
        if (keyword == null) {
            return true
        }

        if (target == null) {
            return false
        }

        // The target is converted to pinyin with an empty separator, so keyword must be run
        // together, e.g. "nihao"; a null result counts as no match.
        return PinyinUtils.toPinyin(target, "")?.lowercase()
            ?.indexOf(keyword.lowercase()) ?: -1 >= 0
    }
}
